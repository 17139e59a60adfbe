/*
 * Holds a rectangle as integer left, top, right and bottom edges, each defaulting to zero.
 */
package app.cropping

internal data class RectangleCoordinates(
    val rectangleLeft: Int = 0,
    val rectangleTop: Int = 0,
    val rectangleRight: Int = 0,
    val rectangleBottom: Int = 0
)
