/*
 * Holds a float crop rectangle: start and end points plus size, all defaulting to zero.
 */
package app.cropping

internal data class CroppingArea(
    val startX: Float = 0F,
    val startY: Float = 0F,
    val endX: Float = 0F,
    val endY: Float = 0F,
    val width: Float = 0F,
    val height: Float = 0F
)
