package flow

import app.camera.DocumentCameraFragment
import app.ui.results.GarveLioFragment2

/**
 * Told by the capture and result screens when the user leaves a capture screen (onClosed, as the
 * cameras' close listener) or asks to retake a step (onRetake, as the results screen's
 * RetakeListener).
 */
interface FlowListener : DocumentCameraFragment.CloseListener, GarveLioFragment2.RetakeListener
