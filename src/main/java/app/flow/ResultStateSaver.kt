/*
 * Copies the session's result, settings and bookkeeping into the view model's saved state handle.
 * It stores either a finished identification response or, failing that, a present error, never
 * both.
 */
package app.flow

import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaController
import com.gallaza.gallazaSdk.SdkResponseModels.GallazaError
import com.gallaza.gallazaSdk.core.domain.models.GallazaProcessingStatus
import app.gallaza.viewmodel.GallazaMainViewModel

/**
 * Saves the current session state into the view model's saved state handle.
 */
internal class ResultStateSaver(private val gallazaMainViewModel: GallazaMainViewModel) : Executable {

    override fun execute() {
        val finishedResponse = gallazaMainViewModel.storeIdentificationCallbackStatus.getPrimaryResult()
        // The status string is compared case-insensitively with FINISHED.toString(), so only
        // letter case may differ; a null response or any other status falls through to the error
        // branch.
        if (finishedResponse != null
            && finishedResponse.processingStatus.equals(GallazaProcessingStatus.FINISHED.toString(), ignoreCase = true)) {

            gallazaMainViewModel.savedStateHandle["IDENTIFICATION_RESPONSE_DATA_KEY"] = finishedResponse
        } else if (gallazaMainViewModel.gallazaErrorEvent().value != null) {
            val gallazaError: GallazaError? = gallazaMainViewModel.gallazaErrorEvent().value
            gallazaMainViewModel.savedStateHandle["GALLAZA_ERROR_RESPONSE_KEY"] = gallazaError
        }

        // Status saving is delegated to the use case, which writes into the same handle.
        gallazaMainViewModel.setIdentificationStatusOnSavedInstanceUseCase.saveStatus(gallazaMainViewModel.savedStateHandle)

        gallazaMainViewModel.savedStateHandle["GALLAZA_SETTINGS_KEY"] = GallazaController.getInstance().settings

        // The face detection use case is stored under the internal settings key as it stands.
        gallazaMainViewModel.savedStateHandle["GALLAZA_INTERNAL_SETTINGS_KEY"] = gallazaMainViewModel.faceDetectionUseCase

        // save initial loading
        gallazaMainViewModel.savedStateHandle["GALLAZA_INITIAL_LOADING_KEY"] = gallazaMainViewModel.initialLoadingData

        // save last opened fragment
        gallazaMainViewModel.savedStateHandle["GALLAZA_LAST_ONDESTROY_LOG_KEY"] = gallazaMainViewModel.internalLoggingHandler.lastOpenedFragment
    }
}
