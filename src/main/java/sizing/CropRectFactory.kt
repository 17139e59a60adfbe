/*
 * Sizes the document frame from the parent size and the document ratio, then centres it.
 */
package sizing

import android.graphics.RectF

/**
 * The document frame for a screen: FRAME_WIDTH_SHARE of the screen's width, as tall as the
 * document's width-to-height ratio makes it, centred.
 */
internal object CropRectFactory {
    private const val FRAME_WIDTH_SHARE = 0.9f

    /**
     * With a 1000×2000 parent and ratio 1.5, width is 900 and height 600, giving RectF(50, 700,
     * 950, 1300).
     */
    fun create(parentWidth: Int, parentHeight: Int, documentRatio: Double): RectF {
        val width = parentWidth * FRAME_WIDTH_SHARE
        val height = (width / documentRatio).toFloat()
        val left = (parentWidth - width) / 2
        val top = (parentHeight - height) / 2
        return RectF(left, top, left + width, top + height)
    }
}
