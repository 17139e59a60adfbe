/*
 * Decides where an identity verification flow starts and what follows. startNavigation first lets
 * a stored identification result short-circuit the flow by firing a matching view-model event. It
 * then stops for a pending questionnaire or for provider selection, and only otherwise calls
 * navigateToNextStep. That method asks the issuing-country use case for a destination, sets which
 * screen hosts the Zoom ID check, and then sets the agreement flag, registers a finish callback,
 * starts analysis or reports an error.
 */
package app.flow

import androidx.fragment.app.FragmentManager
import events.Event
import app.gallaza.viewmodel.GallazaMainViewModel
import com.gallaza.gallazaSdk.SdkResponseModels.GallazaError
import com.gallaza.gallazaSdk.SdkResponseModels.GallazaErrorResponse
import com.gallaza.gallazaSdk.garvelio.data.models.InternalManualIdentificationStatus
import com.gallaza.gallazaSdk.liveness.idcheck.presentation.models.ZoomIdCheckInitializationParentVC
import com.gallaza.gallazaSdk.navigation.domain.models.CountrySkippingNavigationEnum

internal class VerificationNavigator(
    private val gallazaMainViewModel: GallazaMainViewModel,
) : FragmentNavigationCallback {

    override fun startNavigation(supportFragmentManager: FragmentManager) {
        // Returning here skips the questionnaire, provider selection and country navigation
        // whenever a stored status already chose the next screen.
        if (checkIdentificationStatus())
            return

        gallazaMainViewModel
            .flowSettingsStore
            ?.partnerInfo
            ?.let {
                // A null flowSettingsStore or partnerInfo skips this check; an incomplete required
                // questionnaire fires pendingUploadLiveData and stops navigation.
                if (it.isQuestionnaireRequired &&
                    gallazaMainViewModel.storeUserDetailsDetails.questionnaireState.isCompleted().not()
                ) {
                    gallazaMainViewModel.pendingUploadLiveData.setValue(Event(true))
                    return
                }
            }

        gallazaMainViewModel
            .flowSettingsStore
            ?.partnerInfo
            ?.let {
                // Checked only after the questionnaire gate; when it is required,
                // documentAngleVisibleLiveData fires instead of navigating.
                if (it.providerSelectionRequired) {
                    gallazaMainViewModel.documentAngleVisibleLiveData.setValue(Event(true))
                    return
                }
            }

        navigateToNextStep(
            supportFragmentManager,
        )
    }

    override fun navigateToNextStep(supportFragmentManager: FragmentManager) {
        // The three continuing branches set zoomIdCheckFragment through !!, which throws on a null
        // flowSettingsStore, unlike the null-tolerant checks above; unlisted destinations do
        // nothing.
        when (gallazaMainViewModel.getIssuingCountryNavigationDestinationUseCase.navigate()) {
            CountrySkippingNavigationEnum.NavigateToCountrySelection -> {
                gallazaMainViewModel
                    .flowSettingsStore!!
                    .zoomIdCheckFragment = (
                        ZoomIdCheckInitializationParentVC.CountrySelection
                    )

                gallazaMainViewModel.setInitialAgreementFlag(true)
            }

            CountrySkippingNavigationEnum.NavigateToDocumentSelection -> {
                gallazaMainViewModel
                    .flowSettingsStore!!
                    .zoomIdCheckFragment = (
                        ZoomIdCheckInitializationParentVC.SplashScreen
                    )

                // The default document is picked only when the registered finish callback runs,
                // not now.
                gallazaMainViewModel.registerFinishCallback { selectDefaultDocument() }
            }

            CountrySkippingNavigationEnum.NavigateToCameraForAnalyzation -> {
                gallazaMainViewModel
                    .flowSettingsStore!!
                    .zoomIdCheckFragment = (
                        ZoomIdCheckInitializationParentVC.SplashScreen
                    )

                // Registers a no-op finish callback, then leaves it to startAnalysisIfNeeded
                // whether analysis begins.
                gallazaMainViewModel.registerFinishCallback {}

                gallazaMainViewModel.startAnalysisIfNeeded()
            }

            CountrySkippingNavigationEnum.CloseSDK -> {
                // The only destination that ends in an error instead of a navigation step.
                gallazaMainViewModel.showGallazaError(
                    GallazaError(
                        GallazaErrorResponse(
                            "ISSUING_COUNTRY_SKIP_NOT_AVAILABLE",
                            "Issuing country selection skip could not enabled, " +
                                    "because document selection is not available. " +
                                    "Please Contact Veridex support for enabling document selection",
                        ),
                    ),
                )
            }

            else -> {}
        }
    }

    /**
     * Returns true when the stored result has already chosen the next screen. Suspicion flags win:
     * a suspected result fires pendingNfcLiveData whatever the manual status is, so WAITING with
     * autoSuspected set never reaches the questionnaire. Any manual status other than INACTIVE
     * returns true, even one matching none of the four handled values, which stops navigation with
     * no event.
     */
    private fun checkIdentificationStatus(): Boolean {
        val status = gallazaMainViewModel
            .diProvider
            .provideIdentificationComponent()
            .provideIdentificationResultStore()
            .getResult()

        when {
            status.suspectedIdentificationStatus.autoSuspected ||
                    status.suspectedIdentificationStatus.manualSuspected -> {
                gallazaMainViewModel.pendingNfcLiveData.setValue(Event(true))
            }

            status.manualIdentificationStatus != InternalManualIdentificationStatus.INACTIVE -> {
                when (status.manualIdentificationStatus) {
                    InternalManualIdentificationStatus.APPROVED -> {
                        gallazaMainViewModel.faceCaptureLiveData.setValue(Event(true))
                    }

                    InternalManualIdentificationStatus.FAILED -> {
                        gallazaMainViewModel.authenticationLiveData.setValue(Event(true))
                    }

                    InternalManualIdentificationStatus.SUSPECTED -> {
                        gallazaMainViewModel.pendingNfcLiveData.setValue(Event(true))
                    }

                    InternalManualIdentificationStatus.WAITING -> {
                        gallazaMainViewModel.questionnaireFlagLiveData.setValue(Event(true))
                    }

                    else -> {}
                }
            }

            else -> return false
        }

        return true
    }

    /**
     * Runs as the finish callback for NavigateToDocumentSelection. When skipping is active, the
     * first available document type is selected, so that list must not be empty. When skipping is
     * off, retakeFlowLiveData fires. A null store does nothing.
     */
    private fun selectDefaultDocument() {
        val isDocumentSkippingActive = gallazaMainViewModel.flowSettingsStore?.isDocumentSelectionSkipped()

        when (isDocumentSkippingActive) {
            true -> {
                gallazaMainViewModel
                    .selectDocument(
                        gallazaMainViewModel
                            .flowSettingsStore!!
                            .availableDocumentTypes[0],
                    )
            }

            false -> {
                gallazaMainViewModel
                    .retakeFlowLiveData
                    .setValue(Event(true))
            }

            else -> {}
        }
    }
}
