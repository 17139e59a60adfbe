/*
 * Delegates to the optional uploader for each step; with no uploader, every step's result is null.
 */
package app.upload

import photos.PhotoUploader

/**
 * What a step's upload carries beside its photo: the step's recorded frames, zipped and encoded
 * by the session's background photo uploader (none where the session isn't recorded).
 */
class UploadResult(private val photoUploader: PhotoUploader?) {
    fun resultFor(step: String): String? = photoUploader?.encodeZipBase64(step)
}
