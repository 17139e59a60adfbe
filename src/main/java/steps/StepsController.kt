package steps

// The name under which GallazaDependencies builds IdentificationErrorFlow.
typealias StepsController = app.identify.flow.IdentificationErrorFlow
