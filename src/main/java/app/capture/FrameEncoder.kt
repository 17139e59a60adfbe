package app.capture

import android.graphics.Bitmap
import android.graphics.Color
import androidx.camera.core.ImageProxy
import java.io.ByteArrayOutputStream

/**
 * Encodes a camera analysis frame (YUV_420_888) as JPEG: each pixel's colour from its Y and its
 * block's U and V (BT.601), then the bitmap's JPEG.
 */
internal object FrameEncoder {
    fun toJpeg(image: ImageProxy, quality: Int): ByteArray {
        val width = image.width
        val height = image.height
        val (y, u, v) = image.planes
        val pixels = IntArray(width * height)
        for (row in 0 until height) {
            for (col in 0 until width) {
                val luma = y.buffer.get(row * y.rowStride + col * y.pixelStride).toInt() and 0xff
                val cb = (u.buffer.get((row / 2) * u.rowStride + (col / 2) * u.pixelStride).toInt() and 0xff) - 128
                val cr = (v.buffer.get((row / 2) * v.rowStride + (col / 2) * v.pixelStride).toInt() and 0xff) - 128
                pixels[row * width + col] = Color.rgb(
                    (luma + 1.402f * cr).toInt().coerceIn(0, 255),
                    (luma - 0.344f * cb - 0.714f * cr).toInt().coerceIn(0, 255),
                    (luma + 1.772f * cb).toInt().coerceIn(0, 255),
                )
            }
        }
        val output = ByteArrayOutputStream()
        Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
            .compress(Bitmap.CompressFormat.JPEG, quality, output)
        return output.toByteArray()
    }
}
