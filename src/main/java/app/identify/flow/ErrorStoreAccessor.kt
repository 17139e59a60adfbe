/*
 * Exposes the error store's errorMessage subject so callers can observe stored error text.
 */
package app.identify.flow

import errorstore.ErrorStore
import io.reactivex.rxjava3.subjects.BehaviorSubject

class ErrorStoreAccessor(val storeGallazaError: ErrorStore) {
    fun getErrorMessage(): BehaviorSubject<String> {
        return storeGallazaError.errorMessage
    }
}
