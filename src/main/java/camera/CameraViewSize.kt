package camera

/**
 * The camera preview's size on screen, in pixels.
 */
data class CameraViewSize(val width: Int, val height: Int)
