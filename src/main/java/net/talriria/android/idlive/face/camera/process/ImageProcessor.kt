/*
 * Contract for consuming a raw frame given as bytes plus size, format and rotation.
 */
package net.talriria.android.idlive.face.camera.process

import android.util.Size

interface ImageProcessor {
    fun process(
        data: ByteArray,
        size: Size,
        format: Int,
        rotationAngle: Int,
    )
}
