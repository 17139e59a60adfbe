/*
 * Keeps the delivery the activity sets and, on each returnSDKCallback, passes on the holder's
 * result as it stands at that moment.
 */
package callbacks

import app.callbacks.CallbacksDeliveryUseCase
import garvelio.IdentificationResultHolder

/**
 * Hands the identification's result, as the holder has it when the flow ends, to the delivery
 * that the activity set. Before a delivery is set, nothing is handed on.
 */
class CallbacksHandlingUseCase(private val identificationResultHolder: IdentificationResultHolder) {
    private var callbacksDeliveryUseCase: CallbacksDeliveryUseCase? = null

    fun setCallbacksDeliveryUseCase(callbacksDeliveryUseCase: CallbacksDeliveryUseCase) {
        this.callbacksDeliveryUseCase = callbacksDeliveryUseCase
    }

    /**
     * With no delivery set, the call does nothing and the result is not queued; each call delivers
     * again.
     */
    fun returnSDKCallback() {
        callbacksDeliveryUseCase?.deliverResult(identificationResultHolder.getResult())
    }

    /**
     * A cancelled identification ends with the result that the redirect answer left in the holder.
     */
    fun onIdentificationCancelled() = returnSDKCallback()
}
