package identification

// The name under which GallazaDependencies builds GarveLioStateProvider.
typealias IdentificationTextProvider = app.identification.GarveLioStateProvider
