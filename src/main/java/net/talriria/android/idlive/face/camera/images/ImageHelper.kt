/*
 * Converts CameraX frames to JPEG bytes and wraps them with the frame's size, its image info and
 * the encoding time. The format of the frame picks the path: a JPEG frame is copied, a YUV frame
 * is converted pixel by pixel in Kotlin, and any other frame goes through ImageConverter's bitmap.
 */
package net.talriria.android.idlive.face.camera.images

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.ImageFormat
import android.util.Size
import androidx.camera.core.ImageProxy
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import net.talriria.image.converter.ImageConverter

object ImageHelper {

    /**
     * Encodes a camera frame as JPEG at [quality] (0..100): a YUV_420_888 frame from its planes
     * (yuvToJpeg), a JPEG frame as it is, an RGBA_8888 frame through a bitmap.
     */
    fun imageToJpeg(image: ImageProxy, quality: Int): Jpeg {
        val bytes = when (image.format) {
            // A JPEG frame's first plane already holds the encoded bytes, so quality has no effect
            // on this path.
            ImageFormat.JPEG -> image.planes[0].buffer.toByteArray()
            ImageFormat.YUV_420_888 -> yuvToJpeg(image, quality)
            else -> ByteArrayOutputStream().use { stream ->
                ImageConverter.imageToBitmap(image).compress(Bitmap.CompressFormat.JPEG, quality, stream)
                stream.toByteArray()
            }
        }
        // The size comes from the frame, not from the encoded bytes, and the timestamp is
        // wall-clock milliseconds once encoding has finished.
        return Jpeg(bytes, Size(image.width, image.height), image.imageInfo, System.currentTimeMillis())
    }

    /**
     * A YUV_420_888 frame as JPEG: each pixel's colour from its Y and its block's U and V
     * (BT.601), then the bitmap's JPEG.
     */
    private fun yuvToJpeg(image: ImageProxy, quality: Int): ByteArray {
        val width = image.width
        val height = image.height
        // Destructuring takes the first three planes in YUV_420_888 order: Y, U, V.
        val (y, u, v) = image.planes
        val pixels = IntArray(width * height)
        for (row in 0 until height) {
            for (col in 0 until width) {
                // Absolute gets with each plane's row and pixel strides handle padded rows and
                // interleaved chroma without moving buffer positions; "and 0xff" turns the signed
                // byte into 0..255.
                val luma = y.buffer.get(row * y.rowStride + col * y.pixelStride).toInt() and 0xff
                // Chroma is shared by 2x2 blocks, so pixel row 5, column 3 reads U at block row 2,
                // column 1; subtracting 128 centres chroma on zero.
                val cb = (u.buffer.get((row / 2) * u.rowStride + (col / 2) * u.pixelStride).toInt() and 0xff) - 128
                val cr = (v.buffer.get((row / 2) * v.rowStride + (col / 2) * v.pixelStride).toInt() and 0xff) - 128
                // coerceIn clamps the values outside 0..255 that the float formula can produce.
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

    private fun ByteBuffer.toByteArray(): ByteArray {
        // rewind resets the position to zero, so the whole buffer is copied even after earlier
        // reads.
        rewind()
        return ByteArray(remaining()).also { get(it) }
    }
}
