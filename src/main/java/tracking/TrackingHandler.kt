package tracking

// The name under which GallazaDependencies builds FaceDetectionUseCase.
internal typealias TrackingHandler = app.face.detection.FaceDetectionUseCase
