package face

// The name under which GallazaDependencies builds SessionUploadObserver.
typealias FaceAuthStateHandler = app.analysis.SessionUploadObserver
