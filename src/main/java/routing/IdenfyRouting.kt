package routing

// The name under which GallazaDependencies builds UrjanetLoginResultProvider.
typealias IdenfyRouting = app.gallaza.viewmodel.UrjanetLoginResultProvider
