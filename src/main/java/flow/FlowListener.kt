package flow

import app.camera.DocumentCameraFragment

/**
 * Told by the capture and result screens when the user leaves a capture screen (onClosed, as the
 * cameras' close listener) or asks to retake a step (onRetake).
 */
interface FlowListener : DocumentCameraFragment.CloseListener {
    fun onRetake()
}
