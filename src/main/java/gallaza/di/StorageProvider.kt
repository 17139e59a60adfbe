package gallaza.di

import app.session.SdkSessionState

/**
 * Holds the state of the running session once it exists; GallazaDependencies hands it to the
 * classes it builds. Until the session state is set, provideLocalStorage gives null.
 */
class StorageProvider {
    var localStorage: SdkSessionState? = null

    fun provideLocalStorage(): SdkSessionState? = localStorage
}
