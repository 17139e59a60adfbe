/*
 * Builds the CameraX objects for a camera session: a selector for one lens direction, plus
 * analysis, still-capture and preview use cases. The object keeps no state, and every value comes
 * from the arguments or from constants fixed in the builder calls.
 */
package app.camera.config

import android.util.Size
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview

object CameraConfigFactory {
    fun buildCameraSelector(lensFacing: Int): CameraSelector =
        CameraSelector.Builder().requireLensFacing(lensFacing).build()

    /**
     * Analysis asks for an exact resolution, while capture and preview below ask for an aspect
     * ratio instead.
     */
    fun buildImageAnalysis(resolution: Size, cameraRotation: Int): ImageAnalysis =
        ImageAnalysis.Builder()
            .setTargetResolution(resolution)
            .setBackpressureStrategy(0)
            .setTargetRotation(cameraRotation)
            .build()

    fun buildImageCapture(screenAspectRatio: Int, cameraRotation: Int): ImageCapture =
        ImageCapture.Builder()
            .setTargetAspectRatio(screenAspectRatio)
            .setTargetRotation(cameraRotation)
            .setCaptureMode(0)
            .build()

    fun buildPreview(screenAspectRatio: Int, cameraRotation: Int): Preview =
        Preview.Builder()
            .setTargetAspectRatio(screenAspectRatio)
            .setTargetRotation(cameraRotation)
            .build()
}
