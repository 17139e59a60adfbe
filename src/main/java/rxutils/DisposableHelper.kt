package rxutils

/**
 * The disposable helper GallazaDependencies hands out; nothing calls a member of it yet.
 */
interface DisposableHelper
