package documents

// The name under which GallazaDependencies builds UploadPhotoToLegacyUseCase.
internal typealias DocumentUploadUseCase = app.capture.UploadPhotoToLegacyUseCase
