package app.capture

import android.graphics.Bitmap

/**
 * A captured frame and the rotation, in degrees, that turns it upright.
 */
data class CameraPhoto(val bitmap: Bitmap, val rotationDegrees: Int)
