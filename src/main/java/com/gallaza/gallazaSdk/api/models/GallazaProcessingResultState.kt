package com.gallaza.gallazaSdk.api.models

import com.gallaza.gallazaSdk.SdkResponseModels.AutenticationResult.RetakeSteps

/**
 * Sealed, so a when must cover PROCESSING and FINISHED; retakeSteps is nullable regardless of
 * canRetry.
 */
sealed class GallazaProcessingResultState {
    /**
     * We are waiting for results and have not received them yet.
     * */
    data object PROCESSING : GallazaProcessingResultState()

    /**
     * Results have been received.
     *
     * canRetry determines if user can take an action to correct the error that he has made.
     * */
    data class FINISHED(val canRetry: Boolean, val retakeSteps: RetakeSteps?) : GallazaProcessingResultState()
}
