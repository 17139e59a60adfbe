package app.capture

import android.graphics.ImageFormat
import android.graphics.Rect
import android.graphics.YuvImage
import androidx.camera.core.ImageProxy
import java.io.ByteArrayOutputStream

/**
 * Encodes a camera analysis frame (YUV_420_888) as JPEG, through NV21.
 */
internal object FrameEncoder {
    fun toJpeg(image: ImageProxy, quality: Int): ByteArray {
        val width = image.width
        val height = image.height
        val nv21 = ByteArray(width * height * 3 / 2)
        val yPlane = image.planes[0]
        var offset = 0
        for (row in 0 until height) {
            val buffer = yPlane.buffer
            buffer.position(row * yPlane.rowStride)
            buffer.get(nv21, offset, width)
            offset += width
        }
        val uPlane = image.planes[1]
        val vPlane = image.planes[2]
        for (row in 0 until height / 2) {
            for (col in 0 until width / 2) {
                nv21[offset++] = vPlane.buffer.get(row * vPlane.rowStride + col * vPlane.pixelStride)
                nv21[offset++] = uPlane.buffer.get(row * uPlane.rowStride + col * uPlane.pixelStride)
            }
        }
        val output = ByteArrayOutputStream()
        YuvImage(nv21, ImageFormat.NV21, width, height, null)
            .compressToJpeg(Rect(0, 0, width, height), quality, output)
        return output.toByteArray()
    }
}
