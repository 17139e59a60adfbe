package reporting

// The name under which GallazaDependencies builds BackgroundPhotosZipper.
internal typealias ErrorReportFormatter = app.photos.BackgroundPhotosZipper
