/*
 * Callback contract through which a liveness session response state is delivered to a listener.
 */
package liveness2

import liveness.LivenessSessionResponseState

interface LivenessStateListener {
    fun onLivenessResult(livenessSessionResponseState: LivenessSessionResponseState)
}
