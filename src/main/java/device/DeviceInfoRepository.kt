package device

// The name under which GallazaDependencies builds DocumentTypeUseCase.
internal typealias DeviceInfoRepository = app.gallaza.flow.DocumentTypeUseCase
