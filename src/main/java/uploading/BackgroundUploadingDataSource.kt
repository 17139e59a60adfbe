/*
 * Keeps two maps keyed by step: a growing list of photo bytes per step, and an optional zip file
 * per step.
 */
package uploading

import java.io.File

/**
 * Holds in memory the photos taken for each step, and the zip file made of each step's photos.
 */
class BackgroundUploadingDataSource {
    private val photos = mutableMapOf<String, MutableList<ByteArray>>()
    private val zipFiles = mutableMapOf<String, File?>()

    fun savePhoto(photo: ByteArray, step: String) {
        photos.getOrPut(step) { mutableListOf() }.add(photo)
    }

    /**
     * Returns a copy, so callers can change the list without touching the stored photos; an
     * unknown key gives an empty list.
     */
    fun loadPhotos(key: String): MutableList<ByteArray> = photos[key].orEmpty().toMutableList()

    fun deleteStepPhotos(step: String) {
        photos.remove(step)
    }

    fun storePhotoFile(key: String, photos: File?) {
        zipFiles[key] = photos
    }

    fun getZipFile(key: String): File? = zipFiles[key]
}
