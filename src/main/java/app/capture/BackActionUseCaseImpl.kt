/*
 * Decides where a back press from the camera session should navigate, reading only the injected
 * session state. Checks run in a fixed order and the first true one wins: a required questionnaire
 * outranks provider selection, which outranks country selection. When document selection is shown,
 * two more targets are tried before falling back to closing the SDK.
 */
package app.capture

import app.session.SdkSessionState
import com.gallaza.gallazaSdk.api.models.IssuingCountrySkippedEnum
import com.gallaza.gallazaSdk.camerasession.commoncamerasession.domain.model.event.HandleBackActionFromCameraSessionEnum

class BackActionUseCaseImpl(
    private val identificationUserDetailsService: SdkSessionState,
) : BackActionUseCase {

    override fun execute(): HandleBackActionFromCameraSessionEnum {
        return if (identificationUserDetailsService.isShowDocumentSelection()) {
            when {
                identificationUserDetailsService.partnerInfo.isQuestionnaireRequired -> {
                    HandleBackActionFromCameraSessionEnum.NavigateToQuestionnaire
                }
                identificationUserDetailsService.partnerInfo.providerSelectionRequired -> {
                    HandleBackActionFromCameraSessionEnum.NavigateToProviderSelection
                }
                // Any value of getSkippedIssuingCountry other than IssuingCountryNotSkipped falls
                // through to the later checks.
                identificationUserDetailsService.getSkippedIssuingCountry() == IssuingCountrySkippedEnum.IssuingCountryNotSkipped -> {
                    HandleBackActionFromCameraSessionEnum.NavigateToCountrySelection
                }
                // This is reached only when the country step was skipped; a document selection
                // that was not skipped becomes the target.
                !identificationUserDetailsService.isDocumentSelectionSkipped() -> {
                    HandleBackActionFromCameraSessionEnum.NavigateToDocumentSelection
                }
                // With both country and document selection skipped, the single-document onboarding
                // view is the last screen left to return to.
                identificationUserDetailsService.isSingleDocumentOnboardingView() -> {
                    HandleBackActionFromCameraSessionEnum.NavigateToConfirmationView
                }
                else -> {
                    HandleBackActionFromCameraSessionEnum.CloseSDK
                }
            }
        } else {
            // Without document selection the same first three checks apply, and everything else
            // closes the SDK.
            when {
                identificationUserDetailsService.partnerInfo.isQuestionnaireRequired -> {
                    HandleBackActionFromCameraSessionEnum.NavigateToQuestionnaire
                }
                identificationUserDetailsService.partnerInfo.providerSelectionRequired -> {
                    HandleBackActionFromCameraSessionEnum.NavigateToProviderSelection
                }
                identificationUserDetailsService.getSkippedIssuingCountry() == IssuingCountrySkippedEnum.IssuingCountryNotSkipped -> {
                    HandleBackActionFromCameraSessionEnum.NavigateToCountrySelection
                }
                else -> { HandleBackActionFromCameraSessionEnum.CloseSDK }
            }
        }
    }
}
