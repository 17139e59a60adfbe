package net.talriria.android.idlive.face.camera.images

import android.graphics.Bitmap
import android.graphics.ImageFormat
import android.graphics.Rect
import android.graphics.YuvImage
import android.util.Size
import androidx.camera.core.ImageProxy
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import net.talriria.image.converter.ImageConverter

object ImageHelper {

    /**
     * Encodes a camera frame as JPEG at [quality] (0..100): a YUV_420_888 frame through NV21,
     * a JPEG frame as it is, an RGBA_8888 frame through a bitmap.
     */
    fun imageToJpeg(image: ImageProxy, quality: Int): Jpeg {
        val bytes = when (image.format) {
            ImageFormat.JPEG -> image.planes[0].buffer.toByteArray()
            ImageFormat.YUV_420_888 -> ByteArrayOutputStream().use { stream ->
                YuvImage(toNv21(image), ImageFormat.NV21, image.width, image.height, null)
                    .compressToJpeg(Rect(0, 0, image.width, image.height), quality, stream)
                stream.toByteArray()
            }
            else -> ByteArrayOutputStream().use { stream ->
                ImageConverter.imageToBitmap(image).compress(Bitmap.CompressFormat.JPEG, quality, stream)
                stream.toByteArray()
            }
        }
        return Jpeg(bytes, Size(image.width, image.height), image.imageInfo, System.currentTimeMillis())
    }

    private fun ByteBuffer.toByteArray(): ByteArray {
        rewind()
        return ByteArray(remaining()).also { get(it) }
    }

    /**
     * NV21: the full-size Y plane, then V and U interleaved at half width and height.
     */
    private fun toNv21(image: ImageProxy): ByteArray {
        val width = image.width
        val height = image.height
        val (yPlane, uPlane, vPlane) = image.planes
        val nv21 = ByteArray(width * height + 2 * (width / 2) * (height / 2))
        var position = 0
        val y = yPlane.buffer
        for (row in 0 until height) {
            for (column in 0 until width) {
                nv21[position++] = y.get(row * yPlane.rowStride + column * yPlane.pixelStride)
            }
        }
        val u = uPlane.buffer
        val v = vPlane.buffer
        for (row in 0 until height / 2) {
            for (column in 0 until width / 2) {
                nv21[position++] = v.get(row * vPlane.rowStride + column * vPlane.pixelStride)
                nv21[position++] = u.get(row * uPlane.rowStride + column * uPlane.pixelStride)
            }
        }
        return nv21
    }
}
