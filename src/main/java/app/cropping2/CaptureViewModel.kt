/*
 * Keeps capture state in a ViewModel so it outlives configuration changes, and chooses which
 * wrapper a step screen shows.
 */
package app.cropping2

import app.capture.BitmapWrapper
import app.capture.CameraPhoto

import android.graphics.Bitmap
import android.net.Uri

import androidx.lifecycle.ViewModel

class CaptureViewModel : ViewModel() {
    var capturedBitmap: Bitmap? = null
    var captureResult: CameraPhoto? = null
    var faceDetected: Boolean = false
    var cameraReady: Boolean = false
    var photoUri: Uri? = null
    /**
     * A result view comes back only for exactly "FACE" with faceDetected false, wrapping
     * captureResult; "FACE" with faceDetected true, or any other step, gives PreviewStep with
     * capturedBitmap, possibly null.
     */
    fun screenForStep(step: String): BitmapWrapper {
        return if (step == "FACE" && !faceDetected) {
            BitmapWrapper.ResultStep(captureResult);
        } else {
            BitmapWrapper.PreviewStep(capturedBitmap);
        };
    }
}
