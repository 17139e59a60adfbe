package session

// The name under which GallazaDependencies builds LivenessLicenseSourceImpl.
typealias SessionCancelUseCase = app.liveness2.LivenessLicenseSourceImpl
