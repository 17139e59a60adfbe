/*
 * Connects the session, document flow, analysis store, settings and face-auth state to the
 * LiveData the UI watches. routeToNextStep publishes exactly one next-step event into
 * resultLiveData. resetAndLoadSteps resets the document store, publishes its current step to
 * stepsLiveData, then builds that step's UI model into documentLiveData. submitLivenessCheck
 * writes the auth token, session token and attempt count onto the check before enrolling it.
 * Document selection counts as skipped only when partner info hides it and no analysis is stored,
 * and then every instruction resolves to INSTRUCTION_NOT_NEEDED.
 */
package app.gallaza.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.gallaza.config.DocumentFlowState
import com.gallaza.gallazaSdk.navigation.domain.models.GallazaFlowType
import app.liveness2.LivenessEnrollmentService
import app.session.SdkSessionState
import app.verification.StepUiMapper
import com.gallaza.gallazaSdk.api.initialization.GallazaSettingsV2
import com.gallaza.gallazaSdk.api.models.IssuingCountrySkippedEnum
import com.gallaza.gallazaSdk.idenfycore.networking.models.requestBodies.LivenessCheck
import com.gallaza.gallazaSdk.idenfycore.presentation.models.InstructionEnum
import app.analysis.store.DocumentAnalyzationStore
import faceauth.FaceAuthState
import garvelio.GarveLioViewModel
import java.util.Locale
import events.Event
import app.liveness.models.LivenessResult
import navigation.NextStepEvent
import network.selection.selectSingle
import settings.InternalSettings
import documenttype.Step2
import ui.viewmodel.CurrentStepUIViewModel

/**
 * initialize, setGallazaSettings and setFaceAuthenticationInfoStore must run before routing, step
 * loading or liveness submission, or the lateinit fields throw
 * UninitializedPropertyAccessException.
 */
internal class DocumentVerificationViewModel : LivenessCheckSubmitter {

    private lateinit var identificationUserDetailsService: SdkSessionState
    private lateinit var currentDocumentStore: DocumentFlowState
    private lateinit var storeDocumentAnalyzationData: DocumentAnalyzationStore
    private lateinit var internalSettings: InternalSettings

    private lateinit var gallazaSettings: GallazaSettingsV2

    private lateinit var faceAuthenticationInfoStore: FaceAuthState
    /**
     * These three public fields are assigned from outside. submitLivenessCheck, resetAndLoadSteps
     * and clearUploadedPhotos each need the matching field set before they run.
     */
    lateinit var checkLivelinessUseCase: LivenessEnrollmentService
    lateinit var getCurrentDocumentStepsManager: StepUiMapper
    lateinit var storeUploadedPhotosStateUseCase: GarveLioViewModel

    private var stepsLiveDataMutable = MutableLiveData<Step2>()
    val stepsLiveData: LiveData<Step2>
        get() = stepsLiveDataMutable
    /**
     * Routing and step loading write LiveData through value, so they must run on the main thread.
     */
    var resultLiveData = MutableLiveData<Event<NextStepEvent>>()
        private set
    var documentLiveData = MutableLiveData<CurrentStepUIViewModel>()
        private set

    /**
     * The given instruction is returned unchanged unless document selection is skipped.
     */
    fun resolveInstruction(instructionEnum: InstructionEnum): InstructionEnum =
        if (shouldSkipDocumentSelection()) InstructionEnum.INSTRUCTION_NOT_NEEDED else instructionEnum

    override fun submitLivenessCheck(
        livenessCheck: LivenessCheck,
        sessionToken: String?,
        attemptCount: Int,
        callback: (LivenessResult) -> Unit,
    ) {
        // The caller's LivenessCheck is changed in place, and the auth token always comes from the
        // settings, replacing whatever the caller set.
        livenessCheck.authToken = gallazaSettings.authToken
        livenessCheck.sessionToken = sessionToken
        livenessCheck.attempt = attemptCount
        checkLivelinessUseCase.enrollLiveness(livenessCheck, callback)
    }

    fun setFaceAuthenticationInfoStore(faceAuthenticationInfoStore: FaceAuthState) {
        this.faceAuthenticationInfoStore = faceAuthenticationInfoStore
    }

    fun setGallazaSettings(gallazaSettings: GallazaSettingsV2) {
        this.gallazaSettings = gallazaSettings
    }

    fun isDocumentSelectionSkipped() =
        shouldSkipDocumentSelection()

    /**
     * Clearing the upload state right after adding steps means the newly saved steps begin with no
     * uploaded photos recorded.
     */
    fun saveSteps(steps: List<Step2>) {
        currentDocumentStore.addSteps(steps)
        clearUploadedPhotos()
    }

    fun initialize(
        identificationUserDetailsService: SdkSessionState,
        currentDocumentStore: DocumentFlowState,
        storeDocumentAnalyzationData: DocumentAnalyzationStore,
        gallazaInternalSettings: InternalSettings
    ) {
        this.identificationUserDetailsService = identificationUserDetailsService
        this.currentDocumentStore = currentDocumentStore
        this.storeDocumentAnalyzationData = storeDocumentAnalyzationData
        this.internalSettings = gallazaInternalSettings
    }

    /**
     * For example, if selection is not skipped, the session shows selection, the issuing country
     * was skipped and Zoom is used, the result is ShowDocumentSelection. The session check
     * isShowDocumentSelection() is separate from the partner flag used by
     * shouldSkipDocumentSelection.
     */
    fun routeToNextStep() {
        if (!isDocumentSelectionSkipped()) {
            if (identificationUserDetailsService.isShowDocumentSelection()) {
                // The Zoom ID check is only started when the issuing country step was not skipped
                if (identificationUserDetailsService.getSkippedIssuingCountry() == IssuingCountrySkippedEnum.IssuingCountryNotSkipped &&
                    identificationUserDetailsService.isZoomIdCheckUsed()
                ) {
                    resultLiveData.value =
                        Event(NextStepEvent.StartZoomIdCheck(identificationUserDetailsService.zoomIdCheckFragment))
                    // Without this return, the ShowDocumentSelection assignment below would
                    // replace the Zoom event.
                    return
                }
                resultLiveData.value =
                    Event(NextStepEvent.ShowDocumentSelection)
            } else {
                // When the session hides selection, Zoom starts whatever the issuing-country state
                // is.
                if (identificationUserDetailsService.isZoomIdCheckUsed()) {
                    resultLiveData.value =
                        Event(NextStepEvent.StartZoomIdCheck(identificationUserDetailsService.zoomIdCheckFragment))
                } else {
                    resultLiveData.value =
                        Event(NextStepEvent.SkipDocumentSelection)
                }
            }
        } else {
            // A skipped selection is decided without consulting the session, so Zoom never starts
            // on this path.
            resultLiveData.value =
                Event(NextStepEvent.SkipDocumentSelection)
        }

    }

    fun resetAndLoadSteps() {
        // The store is reset before its current step is read. The !! here, and in
        // refreshDocumentState, throws NullPointerException if no current document class is left
        // after the reset.
        currentDocumentStore.reset()
        stepsLiveDataMutable.value = currentDocumentStore.currentDocumentClass!!.getCurrentStep()
        refreshDocumentState()
    }

    fun getViewModelFactory() =
        identificationUserDetailsService.countryList.selectSingle()

    /**
     * The face-auth store is read only when face authentication is on. Otherwise the partner info
     * flag decides.
     */
    fun shouldDetectFace(): Boolean {
        return when (gallazaSettings.faceAuthenticationInitialization.isFaceAuthentication) {
            true -> faceAuthenticationInfoStore.isDetectionActive
            false -> identificationUserDetailsService.partnerInfo.shouldDetectFace
        }
    }

    /**
     * Passes the partner's nullable flag through, so null reaches callers unchanged.
     */
    fun isUserDetailsRequired(): Boolean? =
        identificationUserDetailsService.partnerInfo.isQuestionnaireRequired

    /** True once the backend's analysis of the current document is stored. */
    fun isAnalysisCompleted(): Boolean = storeDocumentAnalyzationData.hasAnalyzationData()

    fun isRetakeFlow(): Boolean = identificationUserDetailsService.flowType == GallazaFlowType.RETAKE

    fun isAuthenticationFlow(): Boolean = gallazaSettings.faceAuthenticationInitialization.isFaceAuthentication


    fun clearUploadedPhotos() {
        storeUploadedPhotosStateUseCase.resetUploadState()
    }

    private fun refreshDocumentState() {
        val language = Locale.getDefault().language
        // A non-null selectedLocale wins. With it null on a device set to fr_FR, the language
        // passed on is "fr".
        val languageDeducted = gallazaSettings.selectedLocale ?: language

        // The step name and the document type enum both come from the same current document class
        // that resetAndLoadSteps just read.
        documentLiveData.value =
            getCurrentDocumentStepsManager.updateStep(
                currentDocumentStore.currentDocumentClass!!.getCurrentStepName(),
                currentDocumentStore.currentDocumentClass!!.getDocumentTypeData().getEnum(),
                languageDeducted
            )
    }

    /**
     * For example, a hidden partner selection with no stored analysis gives true. Once any
     * analysis is stored, the result is false even if the partner hides selection.
     */
    fun shouldSkipDocumentSelection() =
        !(
            identificationUserDetailsService.partnerInfo.isShowDocumentSelection ||
                storeDocumentAnalyzationData.hasAnalyzationData()
            )
}
