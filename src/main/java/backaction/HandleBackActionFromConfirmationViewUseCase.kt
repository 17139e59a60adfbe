/*
 * Maps the camera session's back decision onto the confirmation screen's navigation values: four
 * named targets keep their names, and every other decision closes the SDK.
 */
package backaction

import app.capture.BackActionUseCase
import com.gallaza.gallazaSdk.camerasession.commoncamerasession.domain.model.event.HandleBackActionFromCameraSessionEnum
import com.gallaza.gallazaSdk.features.confirmation.domain.models.BackNavigationFromConfirmationViewEnum

/**
 * Decides where back leads from the document confirmation screen: to the screen the camera
 * session's back would reach before it, or, where that is this screen or none, out of the SDK.
 */
class HandleBackActionFromConfirmationViewUseCase(private val cameraSessionBackAction: BackActionUseCase) {
    /**
     * Example: a camera answer of NavigateToDocumentSelection returns the confirmation
     * NavigateToDocumentSelection; any value outside the four falls to else and yields CloseSDK.
     * The camera use case runs on every call.
     */
    fun execute(): BackNavigationFromConfirmationViewEnum = when (cameraSessionBackAction.execute()) {
        HandleBackActionFromCameraSessionEnum.NavigateToQuestionnaire -> BackNavigationFromConfirmationViewEnum.NavigateToQuestionnaire
        HandleBackActionFromCameraSessionEnum.NavigateToProviderSelection -> BackNavigationFromConfirmationViewEnum.NavigateToProviderSelection
        HandleBackActionFromCameraSessionEnum.NavigateToCountrySelection -> BackNavigationFromConfirmationViewEnum.NavigateToCountrySelection
        HandleBackActionFromCameraSessionEnum.NavigateToDocumentSelection -> BackNavigationFromConfirmationViewEnum.NavigateToDocumentSelection
        else -> BackNavigationFromConfirmationViewEnum.CloseSDK
    }
}
