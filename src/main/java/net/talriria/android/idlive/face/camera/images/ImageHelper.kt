package net.talriria.android.idlive.face.camera.images

import android.graphics.Bitmap
import android.graphics.ImageFormat
import android.util.Size
import androidx.camera.core.ImageProxy
import app.capture.FrameEncoder
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import net.talriria.image.converter.ImageConverter

object ImageHelper {

    /**
     * Encodes a camera frame as JPEG at [quality] (0..100): a YUV_420_888 frame as FrameEncoder
     * does, a JPEG frame as it is, an RGBA_8888 frame through a bitmap.
     */
    fun imageToJpeg(image: ImageProxy, quality: Int): Jpeg {
        val bytes = when (image.format) {
            ImageFormat.JPEG -> image.planes[0].buffer.toByteArray()
            ImageFormat.YUV_420_888 -> FrameEncoder.toJpeg(image, quality)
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
}
