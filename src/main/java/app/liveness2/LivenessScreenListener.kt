/*
 * Callbacks for the liveness screen covering loading, messages by id, lifecycle binding, retry,
 * cancel and finish.
 */
package app.liveness2

import androidx.lifecycle.LifecycleOwner
import liveness2.LivenessStateListener

interface LivenessScreenListener {
    fun onLoadingStarted()
    fun showMessage(messageId: Int)
    fun bindLifecycle(viewLifecycleOwner: LifecycleOwner, livenessCheckProcessorDelegate: LivenessStateListener?)
    fun onRetry()
    fun onCancel()
    fun onFinished()
}
