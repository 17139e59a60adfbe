package face

// The name under which GallazaDependencies builds DocumentInfoSyncUseCase.
typealias FaceAuthUseCase = app.analysis.DocumentInfoSyncUseCase
