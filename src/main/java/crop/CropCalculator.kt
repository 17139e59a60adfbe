/*
 * Each edge moves in by its margin plus the frame's line width, with no clamping.
 */
package crop

import app.cropping.RectangleCoordinates

/**
 * The document frame's rectangle inside its parent: the parent less the margins on each side,
 * less the frame's own line width, so the rectangle is what lies inside the drawn frame.
 */
internal class CropCalculator {
    /**
     * Example: parent 1080x1920, margins 40 and 200, frame 4 gives the arguments 44, 204, 1036 and
     * 1716.
     */
    fun calculate(
        parentWidth: Int,
        parentHeight: Int,
        horizontalMargin: Int,
        verticalMargin: Int,
        frameWidthPx: Int
    ): RectangleCoordinates = RectangleCoordinates(
        horizontalMargin + frameWidthPx,
        verticalMargin + frameWidthPx,
        parentWidth - horizontalMargin - frameWidthPx,
        parentHeight - verticalMargin - frameWidthPx
    )
}
