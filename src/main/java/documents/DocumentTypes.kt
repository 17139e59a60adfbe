package documents

// The names under which GallazaDependencies builds ResizeBitmapUseCase and ResizeBitmapUseCaseImpl.
typealias DocumentTypes = app.capture.ResizeBitmapUseCase
internal typealias DocumentTypesImpl = app.capture.ResizeBitmapUseCaseImpl
