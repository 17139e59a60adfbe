package face

// The name under which GallazaDependencies builds DocumentAnalysisRunnerImpl.
typealias FaceAuthController = app.analysis.DocumentAnalysisRunnerImpl
