package app.identify.flow

import errorstore.ErrorStore
import tf.BehaviorSubject

internal class ErrorStoreAccessor(val storeGallazaError: ErrorStore) {
    /**
     * Exposes the store's errorMessage subject without wrapping it.
     */
    fun getErrorMessage(): BehaviorSubject<String> {
        return storeGallazaError.errorMessage
    }
}
