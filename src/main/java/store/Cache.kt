package store

/**
 * The cache GallazaDependencies hands out; nothing calls a member of it yet.
 */
interface Cache
