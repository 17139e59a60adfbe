/*
 * Both cases may hold null, so whoever receives one must check before it is uploaded.
 */
package app.capture

import android.graphics.Bitmap

/**
 * What a capture step hands on for upload: the preview frame as shown, or the full photo with its
 * rotation.
 */
sealed class BitmapWrapper {
    class PreviewStep(val image: Bitmap?) : BitmapWrapper()

    class ResultStep(val photo: CameraPhoto?) : BitmapWrapper()
}
