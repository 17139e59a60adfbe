package identification.viewmodel

import androidx.lifecycle.ViewModel
import identification.usecase.CallbacksHandlingUseCase

/**
 * Delegates callback handling to [CallbacksHandlingUseCase.execute].
 */
internal class CallbacksViewModel(
    private val callbacksHandlingUseCase: CallbacksHandlingUseCase
) : ViewModel() {

    /**
     * Returns whatever CallbacksHandlingUseCase.execute returns.
     */
    fun dismiss() = callbacksHandlingUseCase.execute()
}
