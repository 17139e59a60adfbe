/*
 * Two mutable slots read back by plain getters; nothing here assigns them, so each provider
 * returns null until a caller sets its slot.
 */
package gallaza.di

import app.session.SdkSessionState
import photos.PhotoUploader

/**
 * Holds the state of the running session once it exists, and the session's background photo
 * uploader; GallazaDependencies hands them to the classes it builds. Until they are set, both
 * providers give null.
 */
class StorageProvider {
    var localStorage: SdkSessionState? = null

    var preferences: PhotoUploader? = null

    fun provideLocalStorage(): SdkSessionState? = localStorage

    fun providePreferences(): PhotoUploader? = preferences
}
