/*
 * Small bitmap helpers: one turns an ExifInterface orientation constant into clockwise degrees,
 * and the others build new bitmaps that are mirrored or rotated by passing a Matrix to
 * Bitmap.createBitmap.
 */
package photo.bitmap

import android.graphics.Bitmap
import android.graphics.Matrix
import android.media.ExifInterface

object BitmapTransforms {

    fun exifToRotation(
        exifOrientation: Int
    ): Int {
        // Only the three pure rotation tags give an angle; flipped, transposed, normal or unknown
        // values all give 0.
        return when (exifOrientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> {
                90
            }
            ExifInterface.ORIENTATION_ROTATE_180 -> {
                180
            }
            ExifInterface.ORIENTATION_ROTATE_270 -> {
                270
            }
            else -> {
                0
            }
        }
    }

    fun Bitmap.mirrorHorizontal(): Bitmap {
        val matrix = Matrix()
        matrix.postScale(-1f, 1f, width / 2f, height / 2f)
        return Bitmap.createBitmap(this, 0, 0, width, height, matrix, true)
    }

    fun rotate(bitmap: Bitmap, rotationDegrees: Int): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(rotationDegrees.toFloat())
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }
}
