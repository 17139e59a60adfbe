/*
 * Observers read a read-only view of the LiveData, which holds no value until the first onStart,
 * so only the lifecycle callbacks write to it.
 */
package livedata

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * Follows the lifecycle it is added to: true once it stops (the app went to the background),
 * false once it starts again.
 */
class LoadingProgress : DefaultLifecycleObserver {
    private val inBackground = MutableLiveData<Boolean>()

    val loadingLiveData: LiveData<Boolean>
        get() = inBackground

    override fun onStart(owner: LifecycleOwner) {
        // Lifecycle callbacks arrive on the main thread, so setting value directly is allowed
        // here.
        inBackground.value = false
    }

    override fun onStop(owner: LifecycleOwner) {
        inBackground.value = true
    }
}
