package reporting

// The name under which GallazaDependencies builds ZoomResultImagesUploader (over its error reporter,
// the background photo uploader).
typealias ErrorLogUploader = app.photos.ZoomResultImagesUploader
