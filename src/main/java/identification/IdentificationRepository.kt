package identification

// The names under which GallazaDependencies builds GarveLioView and IdentificationResultPresenter.
typealias IdentificationRepository = app.identification.GarveLioView
internal typealias IdentificationRepositoryImpl = app.identification.IdentificationResultPresenter
