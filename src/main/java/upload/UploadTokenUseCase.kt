package upload

// The names under which GallazaDependencies builds SetSdkInfoAction and SetSdkVersionAction.
typealias UploadTokenUseCase = identification.flow2.SetSdkInfoAction
internal typealias UploadTokenUseCaseImpl = identification.flow2.SetSdkVersionAction
