/*
 * Extends the liveness result callback with a separate signal that liveness has completed.
 */
package liveness2

interface LivenessCompleteListener : LivenessStateListener {
    fun onLivenessComplete()
}
