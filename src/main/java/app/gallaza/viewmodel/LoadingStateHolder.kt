package app.gallaza.viewmodel

import androidx.lifecycle.MediatorLiveData
import livedata.LoadingProgress

class LoadingStateHolder {
    var progressState = LoadingProgress()
        private set
    var loadingLiveData = MediatorLiveData<Boolean>()
        private set

    // Mirrors every loading change of the progress state into loadingLiveData
    fun bindLoadingToLiveData() {
        // Call this once. Each call passes a new lambda, and adding the same source with a
        // different observer throws IllegalArgumentException.
        loadingLiveData.addSource(progressState.loadingLiveData) { loadingLiveData.value = it }
    }
}
