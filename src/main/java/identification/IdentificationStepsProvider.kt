package identification

// The name under which GallazaDependencies builds AutoIdentificationPresenter.
typealias IdentificationStepsProvider = app.identification.AutoIdentificationPresenter
