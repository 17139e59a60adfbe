/*
 * The implementer gets one of two outcomes: a bitmap with its rotation, or a possibly null
 * exception.
 */
package camerax

import android.graphics.Bitmap

/**
 * Gets the photo that the document camera takes from its frames, or the error that stopped it.
 */
interface CameraCallback {
    fun onPhotoTaken(bitmap: Bitmap, rotation: Int)

    fun onCameraError(exception: Exception?)
}
