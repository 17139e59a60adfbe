package images

// The names under which GallazaDependencies builds SessionConfig and SessionConfigImpl.
typealias ImageConverter = app.gallaza.config.SessionConfig
typealias ImageConverterImpl = app.gallaza.config.SessionConfigImpl
