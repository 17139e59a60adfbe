package flow

import app.ui.results.GarveLioFragment2

/**
 * Told by the capture and result screens when the user leaves a capture screen (onClosed) or asks
 * to retake a step (onRetake, as the results screen's RetakeListener).
 */
interface FlowListener : GarveLioFragment2.RetakeListener {
    fun onClosed(closed: Boolean)
}
