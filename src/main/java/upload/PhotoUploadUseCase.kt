package upload

// The name under which GallazaDependencies builds CancelIdentificationAction.
internal typealias PhotoUploadUseCase = identification.flow2.CancelIdentificationAction
