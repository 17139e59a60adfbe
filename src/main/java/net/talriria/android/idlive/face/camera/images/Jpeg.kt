package net.talriria.android.idlive.face.camera.images

import android.util.Size
import androidx.camera.core.ImageInfo

/**
 * An encoded camera frame.
 *
 * @property content the encoded bytes.
 * @property size the frame's width and height.
 * @property imageInfo the camera's information on the frame (timestamp, rotation).
 * @property compressionTimestamp wall-clock time in milliseconds when the frame was encoded.
 */
class Jpeg(
    val content: ByteArray,
    val size: Size,
    val imageInfo: ImageInfo,
    val compressionTimestamp: Long,
)
