package providers

/**
 * The drawable provider GallazaDependencies builds.
 */
class DrawableProviderImpl : DrawableProvider
