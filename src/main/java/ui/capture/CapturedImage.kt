/*
 * Pairs an engine image with its bitmap and a rotation value, giving value equality over all
 * three.
 */
package ui.capture

import android.graphics.Bitmap
import com.smartengines.common.Image

class CapturedImage(val image: Image, val bitmap: Bitmap, val rotation: Int) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CapturedImage) return false

        if (image != other.image) return false
        if (bitmap != other.bitmap) return false
        if (rotation != other.rotation) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the three hashes with the multiplier 31, using the same fields equals compares,
        // so equal instances hash alike.
        var result = image.hashCode()
        result = 31 * result + bitmap.hashCode()
        result = 31 * result + rotation.hashCode()
        return result
    }

    override fun toString(): String {
        return "AutoCaptureImages(image=$image, bitmap=$bitmap, rotation=$rotation)"
    }
}
