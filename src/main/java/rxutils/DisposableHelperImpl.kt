package rxutils

/**
 * The disposable helper GallazaDependencies builds.
 */
class DisposableHelperImpl : DisposableHelper
