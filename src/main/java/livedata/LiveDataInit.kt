package livedata

import androidx.lifecycle.MutableLiveData

/**
 * Sets the holder's first value and returns the holder, so it can be created and filled in one
 * expression. Runs on the main thread, like any setValue.
 */
fun <T> MutableLiveData<T>.initializeWithValue(value: T): MutableLiveData<T> = apply { setValue(value) }
