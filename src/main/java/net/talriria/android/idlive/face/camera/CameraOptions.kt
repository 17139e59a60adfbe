package net.talriria.android.idlive.face.camera

import android.util.Size
import net.talriria.android.idlive.face.common.annotaions.InternalNonStableClass

/**
 * Camera photo options.
 *
 * @property photoResolution Size - photo resolution.
 * @property jpegQuality Int - jpeg quality.
 *
 */
@InternalNonStableClass
data class CameraOptions(
    val photoResolution: Size,
    val jpegQuality: Int,
) {
    /**
     * Zero or negative width or height is rejected at construction, so every instance has a
     * positive photo resolution.
     */
    init {
        if (photoResolution.width <= 0 || photoResolution.height <= 0) {
            throw IllegalArgumentException("Photo resolution wight/height can't be lower 0.")
        }
    }
}
