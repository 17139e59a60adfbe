package app.gallaza.viewmodel

import loading.InitialLoadingState
import android.nfc.tech.IsoDep
import app.logging.SentryLogger
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaController
import com.gallaza.gallazaSdk.api.logging.GallazaLoggingHandlerUseCase
import com.gallaza.gallazaSdk.core.presentation.view.GallazaActivity
import com.gallaza.gallazaSdk.core.presentation.view.GallazaMainActivity
import com.gallaza.gallazaSdk.nfcreading.data.models.NFCReadingKeyValuesModelDTO
import com.gallaza.gallazaSdk.nfcreading.domain.models.NFCKeyValuesResponseStatus
import com.gallaza.gallazaSdk.nfcreading.domain.models.NFCReadingKeyValuesModel
import com.gallaza.gallazaSdk.nfcreading.ui.uiviewmodel.NFCReadingResult
import com.gallaza.gallazaSdk.providerselection.domain.models.MFAMethodEnum
import errors.ErrorMessageResources
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import nfc.NfcKeyValuesMapper
import events.Event

internal class GallazaMainViewModel {

    private suspend fun startInternetConnectionCounting(activity: GallazaActivity) {
        // Suspends for five seconds without blocking the thread.
        delay(5000L)
        // After the wait, frame processing resumes only while the NFC flow flag is set
        val event = nfcFlowLiveData.value
        if (event != null && event.peekContent()) {
            withContext(Dispatchers.Main) {
                activity.frameProcessor.execute()
            }
        }
    }

    private suspend fun launchNFCReading(scope: CoroutineScope, isoDep: IsoDep, data: NFCReadingKeyValuesModel) {
        val result = nfcReadingUseCase.execute(gallazaSettings.authToken, isoDep, data, internalLoggingHandler, scope)
        // Switching to Main is needed because the result is assigned through the value setter
        // rather than posted.
        withContext(Dispatchers.Main) {
            // A not-implemented result goes only to the error event and never reaches the NFC
            // result observers.
            if (result == NFCReadingResult.NFCReadingNotImplemented) {
                errorInfo.errorEvent.postValue(ErrorMessageResources.notImplemented())
            } else {
                nfcResultEventLiveData.value = Event(result)
            }
        }
    }

    class MfaResponseAction(
        private val methodValue: String,
        private val viewModel: GallazaMainViewModel,
        private val activity: GallazaMainActivity,
    ) : () -> Unit {
        override fun invoke() {
            // Any method value other than the response-code one skips the login and navigates
            // straight on.
            if (methodValue == MFAMethodEnum.MFA_RESPONSE_CODE_METHOD.value) {
                viewModel.checkProviderCredentialsUseCase.startLogin(
                    viewModel.storeUserDetailsDetails.value!!,
                    activity
                )
            } else {
                viewModel.navigateAfterLogin(activity)
            }
        }
    }

    object NfcResultNotProcessingFilter : (NFCReadingKeyValuesModelDTO) -> Boolean {
        /**
         * Returns true for every status except Processing, so used as a filter it lets only
         * settled responses through.
         */
        override fun invoke(values: NFCReadingKeyValuesModelDTO): Boolean =
            values.status != NFCKeyValuesResponseStatus.Processing.rawValue
    }

    object NfcResultMapper : (NFCReadingKeyValuesModelDTO) -> NFCReadingKeyValuesModel {
        override fun invoke(values: NFCReadingKeyValuesModelDTO): NFCReadingKeyValuesModel =
            NfcKeyValuesMapper.instance.map(values)
    }

    object LoggingHandlerProvider : () -> GallazaLoggingHandlerUseCase {
        override fun invoke(): GallazaLoggingHandlerUseCase =
            GallazaController.getInstance().gallazaLoggingHandler
    }

    object DefaultProviderFactory : () -> SentryLogger {
        /**
         * Each call builds a new logger; nothing is cached.
         */
        override fun invoke(): SentryLogger = SentryLogger()
    }

    class PathSelectionHandler(
        private val viewModel: GallazaMainViewModel,
        private val initialLoadingState: InitialLoadingState,
    ) : (String) -> Unit {
        override fun invoke(path: String) {
            viewModel.smartEnginesPathLiveData.value = Event(path)
            viewModel.fetchDocumentTypes(initialLoadingState)
        }
    }
}
