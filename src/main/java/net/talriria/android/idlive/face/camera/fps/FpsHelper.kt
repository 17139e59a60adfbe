package net.talriria.android.idlive.face.camera.fps

import android.util.Range
import androidx.camera.core.CameraSelector
import androidx.camera.lifecycle.ProcessCameraProvider
import kotlin.math.abs

/**
 * Reads the frame-rate ranges that the back camera supports.
 */
class FpsHelper(private val cameraProvider: ProcessCameraProvider) {

    /**
     * The supported range nearest to [wishedFps] (the least sum of the distances of its bounds),
     * or null when the camera reports none.
     */
    fun getClosetAvailableFps(wishedFps: Range<Int>): Range<Int>? =
        CameraSelector.DEFAULT_BACK_CAMERA.filter(cameraProvider.availableCameraInfos)
            .flatMap { it.supportedFrameRateRanges }
            .minByOrNull { abs(it.lower - wishedFps.lower) + abs(it.upper - wishedFps.upper) }
}
