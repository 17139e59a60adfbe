/*
 * Keeps the current cropping area and replaces it with an updated copy whenever one edge is set.
 */
package app.capture

import app.cropping.CroppingArea

internal class CroppingAreaState(croppingArea: CroppingArea = CroppingArea()) {
    var croppingArea = croppingArea
        private set

    /**
     * Height is computed from the current startY: with startY 100, setBottom(400) stores height
     * 300, so setTop must come first.
     */
    fun setBottom(bottom: Float) {
        croppingArea = croppingArea.copy(
            height = bottom - croppingArea.startY
        )
    }

    fun setLeft(left: Float) {
        croppingArea = croppingArea.copy(
            startX = left
        )
    }

    fun setTop(top: Float) {
        croppingArea = croppingArea.copy(
            startY = top
        )
    }

    fun setRight(right: Float) {
        croppingArea = croppingArea.copy(
            width = right
        )
    }
}
