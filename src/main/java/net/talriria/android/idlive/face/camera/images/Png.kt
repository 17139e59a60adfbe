/*
 * Holds PNG bytes and can present them as a Jpeg without re-encoding, with the analysis time as
 * its compression timestamp.
 */
package net.talriria.android.idlive.face.camera.images

import android.util.Size
import androidx.camera.core.ImageInfo

/**
 * A camera frame encoded as PNG.
 *
 * @property imageAnalysisTimestampMs wall-clock time in milliseconds when the frame was analysed.
 */
class Png(
    imageBytes: ByteArray,
    val size: Size,
    val imageInfo: ImageInfo,
    val imageAnalysisTimestampMs: Long,
) {
    /**
     * content is the passed array itself; no copy is made.
     */
    val content: ByteArray = imageBytes

    /**
     * The same bytes under the frame type the detectors and the frame buffer take; they stay PNG.
     */
    fun asJpeg(): Jpeg = Jpeg(content, size, imageInfo, imageAnalysisTimestampMs)
}
