/*
 * Declares the camera's lifecycle as paired calls: open and close, start and stop preview, start
 * and stop detection, plus photo capture and image-format choice. The listeners and processors are
 * nullable properties; a caller assigns the ones it needs in order to receive events, frames and
 * photos. The read-only flags report whether the camera is open and whether the preview runs.
 */
package net.talriria.android.idlive.face.camera.detection.controller

import net.talriria.android.idlive.face.camera.controller.OnCameraErrorListener
import net.talriria.android.idlive.face.camera.controller.OnCameraOpenedListener
import net.talriria.android.idlive.face.camera.detection.result.OnDetectionErrorListener
import net.talriria.android.idlive.face.camera.process.FrameProcessor
import net.talriria.android.idlive.face.camera.process.ImageProcessor

/**
 * A camera that shows a preview, hands each frame to [frameProcessor], checks frames for a face
 * while detection runs, and hands taken photos to [photoProcessor] (by [takePhoto], or by itself
 * when autocapture is on and a frame holds a valid face).
 */
interface FaceDetectionCameraController {
    /**
     * When true, a frame that holds a valid face triggers a capture without a call to takePhoto.
     */
    var isAutocaptureEnabled: Boolean
    val isCameraOpened: Boolean
    val isPreviewStarted: Boolean

    var onCameraOpenedListener: OnCameraOpenedListener?
    var onCameraErrorListener: OnCameraErrorListener?
    var onDetectionErrorListener: OnDetectionErrorListener?
    var photoProcessor: ImageProcessor?
    var frameProcessor: FrameProcessor?

    fun openCamera()

    fun closeCamera()

    fun startPreview()

    fun stopPreview()

    fun startDetection()

    fun stopDetection()

    fun takePhoto()

    /**
     * Lets a caller check a format before passing it to setImageFormat.
     */
    fun doesItSupport(imageFormat: Int): Boolean

    fun setImageFormat(imageFormat: Int)
}
