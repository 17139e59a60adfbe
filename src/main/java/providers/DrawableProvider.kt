package providers

/**
 * The drawable provider GallazaDependencies hands out; nothing calls a member of it yet.
 */
interface DrawableProvider
