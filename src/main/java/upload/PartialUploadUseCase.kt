package upload

// The names under which GallazaDependencies builds SessionStarter and SessionStarterImpl.
typealias PartialUploadUseCase = identification.flow2.SessionStarter
typealias PartialUploadUseCaseImpl = identification.flow2.SessionStarterImpl
