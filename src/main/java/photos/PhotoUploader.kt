/*
 * Photos are saved under a step name and read back by key. Each key can also have a zip file,
 * which can be deleted, encoded or uploaded in the background with the session token.
 */
package photos

import io.reactivex.rxjava3.disposables.CompositeDisposable
import java.io.File

/**
 * Keeps the photos taken for each step while a recorded identification runs, keeps each step's
 * zip of them, and uploads that zip in the background.
 */
interface PhotoUploader {
    fun savePhoto(photo: ByteArray, step: String)

    fun loadPhotos(key: String): MutableList<ByteArray>

    fun uploadBackgroundPhotos(disposable: CompositeDisposable, token: String, key: String)

    fun deleteStepPhotos(step: String)

    fun storePhotoFile(key: String, photos: File?)

    /** The step's zip as Base64, or null when it is not to be uploaded or is missing. */
    fun encodeZipBase64(key: String): String?
}
