package liveness

import livenessstate.LivenessSessionResponseState

/**
 * The liveness session as the screen that hosts it sees it.
 */
interface LivenessSession {
    /**
     * Receives each state of the session: idle, loading, the enrollment result and its close.
     */
    interface Listener {
        fun onLivenessSessionResponse(livenessSessionResponseState: LivenessSessionResponseState)
    }
}
