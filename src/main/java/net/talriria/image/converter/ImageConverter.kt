/*
 * Converts a frame by copying its plane as it is, padding included, and then cropping only when
 * rows carry padding.
 */
package net.talriria.image.converter

import android.graphics.Bitmap
import android.graphics.PixelFormat
import androidx.camera.core.ImageProxy

object ImageConverter {

    /**
     * Copies an RGBA_8888 frame into a bitmap of the frame's size; rows padded by the camera
     * are cut back to the frame's width. Other formats throw IllegalArgumentException.
     */
    fun imageToBitmap(image: ImageProxy): Bitmap {
        require(image.format == PixelFormat.RGBA_8888) { "Only RGBA_8888 frames convert, not format ${image.format}" }
        val plane = image.planes[0]
        // Pixels per stored row, padding included; e.g. rowStride 2880 and pixelStride 4 give 720,
        // so a 700-wide frame is cropped.
        val rowPixels = plane.rowStride / plane.pixelStride
        val buffer = plane.buffer
        // copyPixelsFromBuffer reads from the buffer's position, so rewinding starts the copy at
        // the first byte.
        buffer.rewind()
        val bitmap = Bitmap.createBitmap(rowPixels, image.height, Bitmap.Config.ARGB_8888)
        bitmap.copyPixelsFromBuffer(buffer)
        if (rowPixels == image.width) return bitmap
        return Bitmap.createBitmap(bitmap, 0, 0, image.width, image.height)
    }
}
