/*
 * Both helpers set value directly, which LiveData allows only on the main thread.
 */
package livedata

import androidx.lifecycle.MutableLiveData

/** Sets the first value and hands the same LiveData back, so it can be declared in one line. */
fun <T, L : MutableLiveData<T>> withInitialValue(liveData: L, value: T): L {
    liveData.value = value
    return liveData
}

/** The same, called on the LiveData. */
fun <T> MutableLiveData<T>.initializeWithValue(value: T): MutableLiveData<T> = withInitialValue(this, value)
