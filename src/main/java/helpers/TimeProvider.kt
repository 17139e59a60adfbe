package helpers

// The name under which GallazaDependencies builds IdentificationResultsManager.
typealias TimeProvider = results.IdentificationResultsManager
