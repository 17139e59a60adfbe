package face

// The name under which GallazaDependencies builds DocumentDataFetcher.
typealias FaceAuthRepository = app.analysis.DocumentDataFetcher
