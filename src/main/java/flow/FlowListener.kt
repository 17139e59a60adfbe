package flow

/**
 * Told by the capture and result screens when the user leaves a capture screen (onClosed) or asks
 * to retake a step (onRetake).
 */
interface FlowListener {
    fun onClosed(closed: Boolean)
    fun onRetake()
}
