/*
 * Maps the camera session's answer to a back press onto a view model flag or a one-shot event that
 * drives the next screen. The face submit flag is reset first, then the back action use case is
 * asked once. On CloseSDK, the face submit event is raised when additional support is available;
 * otherwise the SDK closes. Any unlisted value does nothing.
 */
package app.flow

import app.gallaza.viewmodel.GallazaMainViewModel
import com.gallaza.gallazaSdk.camerasession.commoncamerasession.domain.model.event.HandleBackActionFromCameraSessionEnum
import events.Event

/**
 * Handles back navigation logic based on camera session state
 */
internal class NavigateBackCommand(
    private val gallazaMainViewModel: GallazaMainViewModel
) : RestartCommand {

    override fun execute() {
        // This reset happens for every outcome, including those that set nothing else.
        gallazaMainViewModel.faceSubmitFlag.setValue(Event(false))

        val handleBackActionFromCameraSessionEnum: HandleBackActionFromCameraSessionEnum =
            gallazaMainViewModel.handleCameraSessionBackActionUseCase.execute()

        when (handleBackActionFromCameraSessionEnum) {
            HandleBackActionFromCameraSessionEnum.NavigateToDocumentSelection -> gallazaMainViewModel.setTermsAccepted(true)
            HandleBackActionFromCameraSessionEnum.NavigateToCountrySelection -> gallazaMainViewModel.setInitialAgreementFlag(true)
            HandleBackActionFromCameraSessionEnum.NavigateToProviderSelection -> gallazaMainViewModel.documentAngleVisibleLiveData.setValue(
                Event(true)
            )

            HandleBackActionFromCameraSessionEnum.CloseSDK -> {
                val flowSettings = gallazaMainViewModel.flowSettingsStore
                // Missing flow settings count as no additional support, so the SDK closes.
                if (flowSettings != null && flowSettings.isAdditionalSupportAvailable()) {
                    gallazaMainViewModel.faceSubmitLiveData.setValue(Event(true))
                } else {
                    gallazaMainViewModel.closeSdk()
                }
            }

            HandleBackActionFromCameraSessionEnum.NavigateToConfirmationView -> gallazaMainViewModel.captureFlagLiveData.setValue(Event(true))
            HandleBackActionFromCameraSessionEnum.NavigateToQuestionnaire -> gallazaMainViewModel.pendingUploadLiveData.setValue(Event(true))
            else -> {}
        }
    }
}
