package session

// The name under which GallazaDependencies builds LivenessScanProcessorImpl (same five arguments).
typealias SessionFinishUseCase = app.liveness2.LivenessScanProcessorImpl
