package upload

// The name under which GallazaDependencies builds GarveLioHandler.
typealias UploadProgressUseCase = identification.flow2.GarveLioHandler
