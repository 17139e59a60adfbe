package identification

// The names under which GallazaDependencies builds BackActionHandler and BackActionResolver.
typealias IdentificationCache = app.identification.BackActionHandler
typealias IdentificationCacheImpl = app.identification.BackActionResolver
