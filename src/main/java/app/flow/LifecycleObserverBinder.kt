/*
 * Declares one observe method that is handed a LifecycleOwner to attach to.
 */
package app.flow

import androidx.lifecycle.LifecycleOwner

interface LifecycleObserverBinder {
    fun observe(lifecycleOwner: LifecycleOwner)
}
