/*
 * Compares sizes by their width-to-height ratio after rounding both ratios to the same number of
 * decimal places.
 */
package net.talriria.android.idlive.face.common.size

import android.util.Size

import java.math.BigDecimal
import java.math.RoundingMode

import net.talriria.android.idlive.face.common.annotaions.InternalNonStableClass

@InternalNonStableClass
object SizeUtils {
    val Size.aspectRatio: Double
        get() {
            val width = width
            val height = height
            // A zero side yields 0.0 instead of Infinity or NaN; when such a size is passed as the
            // argument, hasSimilarAspectRatio fails its positive-ratio require.
            if (width == 0 || height == 0) {
                return 0.0
            }
            return width.toDouble() / height
        }

    fun Size.hasSimilarAspectRatio(aspectRatio: Double, numericScale: Int): Boolean {
        require(aspectRatio > 0) { "Aspect ratio must be above 0." }
        require(numericScale > 0) { "Numeric scale must be above 0." }

        // With scale 2, 1920x1080 gives 1.777… → 1.78 and 16/9 also gives 1.78, so the result is
        // true; BigDecimal equality also compares scale, which matches because both sides use
        // numericScale.
        return this.aspectRatio.toBigDecimal().setScale(numericScale, RoundingMode.HALF_UP) ==
                aspectRatio.toBigDecimal().setScale(numericScale, RoundingMode.HALF_UP)
    }

    fun Size.hasSimilarAspectRatio(size: Size, numericScale: Int): Boolean {
        return this.hasSimilarAspectRatio(
            aspectRatio = size.aspectRatio,
            numericScale = numericScale
        )
    }
}
