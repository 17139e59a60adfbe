package camera

// The names under which GallazaDependencies builds ImagePreparer and PrepareImageForFaceAuthenticationUseCase.
typealias CameraSetupUseCase = app.faceauth.ImagePreparer
typealias CameraSetupUseCaseImpl = app.faceauth.PrepareImageForFaceAuthenticationUseCase
