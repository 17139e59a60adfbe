/*
 * Holds the state of one verification session and answers flow questions by combining partner
 * configuration, UI settings from the settings object, and mutable fields that callers set as the
 * flow advances. Several predicates read those fields, so callers must assign them first.
 * isDocumentSelectionSkipped depends on availableDocumentTypes. isNfcReadingRequired and
 * requiresTrustedService depend on nfcOptionalFlowType. The user-details flag is read and written
 * through the session config's internal settings.
 */
package app.session

import documenttype.FlowState
import documenttype.Step2
import app.gallaza.config.SessionConfig
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaCallbackController
import com.gallaza.gallazaSdk.SdkResponseModels.AutenticationResult.AuthenticationResultResponseInternal
import com.gallaza.gallazaSdk.api.initialization.GallazaSettingsV2
import com.gallaza.gallazaSdk.api.models.GallazaOnBoardingViewTypeEnum
import com.gallaza.gallazaSdk.api.models.IssuingCountrySkippedEnum
import com.gallaza.gallazaSdk.api.ui.GallazaUISettingsV2
import com.gallaza.gallazaSdk.idenfycore.models.documentTypeData.DocumentTypeEnum
import com.gallaza.gallazaSdk.idenfycore.networking.models.responseBodies.PartnerInfo
import com.gallaza.gallazaSdk.liveness.idcheck.presentation.models.ZoomIdCheckInitializationParentVC
import com.gallaza.gallazaSdk.navigation.domain.models.GallazaFlowType
import com.gallaza.gallazaSdk.navigation.domain.models.NFCOptionalFlowType
import country.Country
import country.IssuingCountryState
import network.selection.selectSingle

class SdkSessionState(
    val partnerInfo: PartnerInfo,
    val gallazaSettings: GallazaSettingsV2,
    private val userDetailsStore: SessionConfig,
    val countryList: List<Country>,
) {

    /**
     * Read once at construction, so the predicates below use the UI settings object present at
     * that time.
     */
    private val uiSettings: GallazaUISettingsV2 = gallazaSettings.gallazaUISettingsV2

    var documentType: DocumentTypeEnum = DocumentTypeEnum.ID_CARD

    /**
     * Stays null until a caller chooses an NFC-optional path. While it is null,
     * isNfcReadingRequired is false, and requiresTrustedService is false for partners with
     * nfcOptional set.
     */
    var nfcOptionalFlowType: NFCOptionalFlowType? = null

    var zoomIdCheckFragment: ZoomIdCheckInitializationParentVC = ZoomIdCheckInitializationParentVC.DocumentsSelection

    /**
     * Starts empty. Document selection can be skipped only when this holds exactly one entry.
     */
    var availableDocumentTypes: List<FlowState> = emptyList()

    var flowType: GallazaFlowType = GallazaFlowType.REGULAR

    fun isNfcReadingRequired(): Boolean = partnerInfo.nfcOptional &&
            nfcOptionalFlowType == NFCOptionalFlowType.NFC_READING

    fun isShowDocumentSelection(): Boolean = partnerInfo.isShowDocumentSelection

    fun isZoomIdCheckUsed(): Boolean = partnerInfo.useZoomIdCheck

    fun markUserDetailsStored() = userDetailsStore.internalSettings.setUserDetailsStored(true)

    /**
     * An explicit UI setting wins. When it is null, support is available only without immediate
     * redirect, so null plus immediateRedirect true gives false.
     */
    fun isAdditionalSupportAvailable(): Boolean =
        uiSettings.isAdditionalSupportEnabled ?: !isImmediateRedirect()

    fun isZoomLivenessFaceStep(step: Step2): Boolean =
        partnerInfo.zoomLiveliness && step.name == "FACE"

    /**
     * Both a registered handler on the callback controller and the current document being on its
     * last step are required.
     */
    fun isIdentificationHandledFor(currentDocument: FlowState): Boolean {
        return GallazaCallbackController.gallazaInProcessGarveLioHandler != null && currentDocument.isLastStep()
    }

    /**
     * Returns false whenever both document selection and country selection were skipped. Otherwise
     * it is true only when the English error text matches this exact sentence.
     */
    fun isDocumentNotFoundError(authenticationResultResponseInternal: AuthenticationResultResponseInternal) =
        !(isDocumentSelectionSkipped() && getSkippedIssuingCountry() == IssuingCountrySkippedEnum.IssuingCountrySkipped) &&
                authenticationResultResponseInternal.errorMessage.en == "We could not find document in a given photo."

    /**
     * Smart engines apply only to steps that do not need the trusted service. For example, "FRONT"
     * for a secure partner without nfcOptional gives false.
     */
    fun isSmartEngineStep(step: String): Boolean {
        return partnerInfo.smartEngines && !requiresTrustedService(step)
    }

    /**
     * skipDocumentOnboarding overrides whatever onboarding view type the UI settings request.
     */
    fun isSingleDocumentOnboardingView() = if (partnerInfo.skipDocumentOnboarding) false else
        (uiSettings.gallazaOnBoardingViewTypeEnum == GallazaOnBoardingViewTypeEnum.SINGLE)

    fun isZoomLivenessDocument(currentDocument: FlowState?): Boolean {
        return partnerInfo.zoomLiveliness && currentDocument?.isNextFaceStep() == true
    }

    /**
     * Trace with a secure partner and nfcOptional true: "BACK" with a null NFC flow type gives
     * false, and with TRUSTED_SERVICE gives true. "FACE" always gives false.
     */
    fun requiresTrustedService(step: String): Boolean {
        return partnerInfo.isPartnerSecure &&
                (step == "FRONT" || step == "BACK") &&
                (!partnerInfo.nfcOptional || nfcOptionalFlowType == NFCOptionalFlowType.TRUSTED_SERVICE)
    }

    fun isImmediateRedirect() = partnerInfo.personalisation.immediateRedirect

    fun isZoomLivenessEnabled() = partnerInfo.zoomLiveliness

    fun isMultipleStaticOnboardingView() = if (partnerInfo.skipDocumentOnboarding) false else
        (uiSettings.gallazaOnBoardingViewTypeEnum == GallazaOnBoardingViewTypeEnum.MULTIPLE_STATIC)

    fun isIdentificationRecorded(): Boolean = partnerInfo.recordIdentification

    fun isReviewFailed(): Boolean = partnerInfo.ReviewFailed

    fun isReviewSuccessful(): Boolean = partnerInfo.ReviewSuccessful

    /**
     * Without immediate redirect the spinner is always shown. With it, the UI setting decides.
     */
    fun isErrorSpinnerShown(): Boolean =
        if (isImmediateRedirect()) uiSettings.gallazaGarveLioUISettingsV2.isShowErrorSpinnerImmediateRedirect
        else true

    fun isSuccessSpinnerShown(): Boolean =
        if (isImmediateRedirect()) uiSettings.gallazaGarveLioUISettingsV2.isShowSuccessSpinnerImmediateRedirect
        else true

    fun isDocumentSelectionSkipped(): Boolean =
        partnerInfo.skipDocumentSelection && availableDocumentTypes.size == 1

    fun isUserDetailsNotStored(): Boolean =
        userDetailsStore.internalSettings.isUserDetailsStored().not()

    /**
     * Counts as skipped only when the partner skips country selection and selectSingle on the
     * country list yields something other than IssuingCountryState.Initial.
     */
    fun getSkippedIssuingCountry(): IssuingCountrySkippedEnum {
        return if (partnerInfo.skipCountrySelection &&
            countryList.selectSingle() != IssuingCountryState.Initial
        ) {
            IssuingCountrySkippedEnum.IssuingCountrySkipped
        } else {
            IssuingCountrySkippedEnum.IssuingCountryNotSkipped
        }
    }

    fun getAuthToken(): String {
        return gallazaSettings.authToken
    }
}
