/*
 * Rebuilds the SDK session of the main view model from a SavedStateHandle, or starts a fresh
 * session when nothing usable was saved. A restore needs the settings, internal settings and
 * initial loading state; it then replays any saved identification result, authentication response
 * and error onto the view model. The result handler's flow-active flag is set false for a fresh
 * start and true once saved keys are found.
 */
package app.flow

import androidx.lifecycle.SavedStateHandle
import app.callbacks.CallbacksDeliveryUseCase
import app.gallaza.viewmodel.GallazaMainViewModel
import loading.InitialLoadingState
import settings.InternalSettings
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaController
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaIdentificationStatus
import com.gallaza.gallazaSdk.SdkResponseModels.AutenticationResult.AuthenticationResultResponseInternal
import com.gallaza.gallazaSdk.SdkResponseModels.GallazaError
import com.gallaza.gallazaSdk.api.initialization.GallazaSettingsV2
import com.gallaza.gallazaSdk.garvelio.data.models.InternalGallazaIdentificationResult
import com.gallaza.gallazaSdk.garvelio.data.models.InternalManualIdentificationStatus

internal class SdkStateRestorer(
    private val mainViewModel: GallazaMainViewModel,
    private val sdkResultHandler: SdkResultHandler,
    private val localeSetup: LocaleListener,
    private val callbacksDelivery: CallbacksDeliveryUseCase
) : StateRestorer {

    /**
     * Fresh start with the controller's current settings and default InternalSettings, passing
     * false where the restore path passes true; the locale is applied after the session starts.
     */
    private fun initializeSdk() {
        sdkResultHandler.setFlowActive(false)
        mainViewModel.startGallazaSession(
            GallazaController.getInstance().settings,
            InternalSettings(),
            false,
            callbacksDelivery
        )
        localeSetup.applyLocale(GallazaController.getInstance().settings)
    }

    override fun restoreState(savedStateHandle: SavedStateHandle) {
        if (savedStateHandle.keys().isEmpty()) {
            initializeSdk()
            return
        }
        sdkResultHandler.setFlowActive(true)
        val gallazaSettingsV2 = savedStateHandle.get<GallazaSettingsV2>("GALLAZA_SETTINGS_KEY")
        val internalSettings = savedStateHandle.get<InternalSettings>("GALLAZA_INTERNAL_SETTINGS_KEY")
        val initialLoadingState =
            savedStateHandle.get<InitialLoadingState>("GALLAZA_INITIAL_LOADING_KEY")
        val lastLog = savedStateHandle.get<String>("GALLAZA_LAST_ONDESTROY_LOG_KEY")
        // If any of the three required entries is absent, restoring falls back to a fresh start
        // even though the flow was already marked active.
        if (initialLoadingState == null || internalSettings == null || gallazaSettingsV2 == null) {
            initializeSdk()
            return
        }
        // The controller's settings are replaced first, so later reads through GallazaController
        // see the restored values.
        GallazaController.getInstance().setSettings(gallazaSettingsV2)
        mainViewModel.startGallazaSession(
            gallazaSettingsV2,
            internalSettings,
            true,
            callbacksDelivery
        )
        mainViewModel.setInitialLoadingDataViewModel(initialLoadingState)
        // The last logged fragment is only overwritten when one was saved.
        lastLog?.let {
            mainViewModel.internalLoggingHandler.lastOpenedFragment = lastLog
        }
        localeSetup.applyLocale(gallazaSettingsV2)
        // Tracks whether a manual resubmission was under way, which blocks replaying an approved
        // result below.
        var wasStartedResubmit = false
        if (savedStateHandle.get<Any>("IDENTIFICATION_RESULT_DATA_KEY") != null) {
            val identificationResult =
                savedStateHandle.get<InternalGallazaIdentificationResult>(
                    "IDENTIFICATION_RESULT_DATA_KEY"
                )
            if (identificationResult != null) {
                mainViewModel.identificationStatusRestoreUseCase.restore(identificationResult)
                // For example, a saved result whose manual status is INACTIVE leaves this false,
                // so an approved response later is delivered through onAuthenticationResult.
                wasStartedResubmit =
                    identificationResult.manualIdentificationStatus !=
                        InternalManualIdentificationStatus.INACTIVE
            }
        }
        if (savedStateHandle.get<Any>("IDENTIFICATION_RESPONSE_DATA_KEY") != null) {
            // The response is always stored as the primary result; it is passed on only when its
            // status matches APPROVED ignoring case and no resubmission started.
            savedStateHandle.get<AuthenticationResultResponseInternal>("IDENTIFICATION_RESPONSE_DATA_KEY")?.let { authenticationResultResponseInternal ->
                mainViewModel.storeIdentificationCallbackStatus.setPrimaryResult(

                    authenticationResultResponseInternal
                )
                if (authenticationResultResponseInternal.identificationStatus.equals(
                        GallazaIdentificationStatus.APPROVED.status,
                        true
                    ) && !wasStartedResubmit
                ) {
                    mainViewModel.onAuthenticationResult(authenticationResultResponseInternal)
                }
            }
        }
        // Callback handling runs only when the stored error reads back as an GallazaError.
        if (savedStateHandle.get<Any>("GALLAZA_ERROR_RESPONSE_KEY") != null &&
            savedStateHandle.get<GallazaError>("GALLAZA_ERROR_RESPONSE_KEY") != null
        ) {
            mainViewModel.callbacksHandlingUseCase.returnSDKCallback()
        }
    }
}
