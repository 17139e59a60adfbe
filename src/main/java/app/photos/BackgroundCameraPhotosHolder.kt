/*
 * Contract for saving photos per step, zipping them, starting their background upload and clearing
 * them.
 */
package app.photos

import io.reactivex.rxjava3.disposables.CompositeDisposable

interface BackgroundCameraPhotosHolder {
    fun uploadPhotos(photo: ByteArray, step: String)
    fun zipAndStorePhotos(step: String)
    fun startBackgroundUpload(libraryLifecycleDisposable: CompositeDisposable, token: String, key: String)
    fun clearStepPhotos(step: String)
}
