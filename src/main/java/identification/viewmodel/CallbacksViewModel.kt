package identification.viewmodel

import androidx.lifecycle.ViewModel
import callbacks.CallbacksHandlingUseCase

/**
 * Delegates callback handling to [CallbacksHandlingUseCase.returnSDKCallback].
 */
internal class CallbacksViewModel(
    private val callbacksHandlingUseCase: CallbacksHandlingUseCase
) : ViewModel() {

    /**
     * Returns whatever CallbacksHandlingUseCase.returnSDKCallback returns.
     */
    fun dismiss() = callbacksHandlingUseCase.returnSDKCallback()
}
