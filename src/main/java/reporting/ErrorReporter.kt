package reporting

// The name under which GallazaDependencies builds BackgroundPhotoUploader (the one in app.photos).
internal typealias ErrorReporter = app.photos.BackgroundPhotoUploader
