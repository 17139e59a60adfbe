package identification

// The name under which GallazaDependencies builds RedirectUrlRepository.
typealias IdentificationFlowManager = app.identification.RedirectUrlRepository
