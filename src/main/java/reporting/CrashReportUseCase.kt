package reporting

// The names under which GallazaDependencies builds CurrentStepListener and CurrentStepPhotosFlusher.
typealias CrashReportUseCase = app.photos.CurrentStepListener
internal typealias CrashReportUseCaseImpl = app.photos.CurrentStepPhotosFlusher
