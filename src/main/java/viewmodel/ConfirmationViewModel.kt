/*
 * Prepares what the confirmation and onboarding screens show. loadConfirmationData builds the
 * steps with ResultStepsBuilder and publishes the document's resources and step titles through
 * confirmationData. createOnBoardingCenterImage either returns a static document picture or picks
 * an instruction clip. For the clip it uses getStepTitle for the waiting time. Both onboarding
 * methods branch on the step's JSON name.
 */
package viewmodel

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.documents.DocumentNameFormatter
import app.documents.DocumentTypeResourceMapper
import app.ids.RawRes
import app.session.SdkSessionState
import com.gallaza.gallazaSdk.features.confirmation.consts.ConstsOnBoardingView
import com.gallaza.gallazaSdk.features.confirmation.ui.state.CameraOnBoardingScreenButtonState
import com.gallaza.gallazaSdk.features.confirmation.ui.uiviewmodel.OnBoardingCenterImageUIViewModel
import com.gallaza.gallazaSdk.idenfycore.models.documentTypeData.Step
import app.result.state.ResultState
import com.gallaza.gallazaSdk.features.confirmation.ui.uiviewmodel.ConfirmationDocumentStepTitleViewModel
import com.gallaza.gallazaSdk.idenfycore.models.documentTypeData.DocumentTypeEnum
import com.gallaza.gallazaSdk.idenfycore.networking.models.responseBodies.PartnerInfo
import documenttype.FlowState
import events.Event
import java.util.Locale
import ui.animation2.ResultStepsBuilder
import ui.viewmodel.StepTitle

/**
 * What the confirmation screen shows for the chosen document: its picture, its name and the titles
 * of the steps it takes; and what the onboarding screen shows before a step: its title, its picture
 * or instruction clip, and the state of its continue button.
 */
class ConfirmationViewModel : ViewModel() {

    /**
     * The fields are positional: the first gets DocumentTypeResourceMapper.getDocumentTitleRes,
     * the second DocumentNameFormatter.nameRes, the third the step titles. The same mapper result
     * also feeds the static onboarding picture.
     */
    class ConfirmationData(
        val documentImageRes: Int,
        val stepTitleRes: Int,
        val stepListRes: List<ConfirmationDocumentStepTitleViewModel>
    )

    /**
     * Empty until loadConfirmationData runs; the screen observes only the read-only LiveData
     * below.
     */
    private val confirmationDataMutable = MutableLiveData<ConfirmationData?>()
    val confirmationData: LiveData<ConfirmationData?> get() = confirmationDataMutable

    /**
     * Assigns LiveData.value, which has to happen on the main thread.
     */
    fun loadConfirmationData(document: FlowState, partnerInfo: PartnerInfo, locale: Locale) {
        val documentType = document.getDocumentTypeData().getEnum()
        // The when has no else, so these two cases are all of ResultState; either way the steps
        // come from data.
        val steps = when (val state = ResultStepsBuilder().createSteps(document, locale)) {
            is ResultState.ResultAvailableGarveLioStep -> state.data
            is ResultState.ResultDefaultGarveLioStep -> state.data
        }
        // One title view model per step, in the order ResultStepsBuilder returned them.
        confirmationDataMutable.value = ConfirmationData(
            DocumentTypeResourceMapper.getDocumentTitleRes(documentType),
            DocumentNameFormatter.nameRes(documentType),
            steps.map { ConfirmationDocumentStepTitleViewModel(it.resultsTitleViewModel) }
        )
    }

    /**
     * Compose state, so writing a new title recomposes whatever reads it; it starts as an
     * AdditionalStepDefinedTitle placeholder.
     */
    val currentStepState: MutableState<StepTitle> = mutableStateOf(StepTitle.AdditionalStepDefinedTitle("", ""))

    val buttonState = MutableLiveData<Event<CameraOnBoardingScreenButtonState>>()

    /** How many seconds the continue button waits for the step's instruction clip. */
    fun getStepTitle(step: String, partnerInfo: PartnerInfo): Int =
        if (step == Step.FACE.jsonName || step == Step.LIVENESS.jsonName) {
            // Face and liveness steps get the liveness wait; every other name, unknown ones
            // included, gets the document wait.
            ConstsOnBoardingView.cameraOnBoardingLivenessWaitingDuration
        } else {
            ConstsOnBoardingView.cameraOnBoardingDocumentWaitingDuration
        }

    /**
     * The document's picture where the partner shows static onboarding screens, else the step's
     * instruction clip.
     */
    fun createOnBoardingCenterImage(
        step: String,
        context: Context,
        session: SdkSessionState,
        document: FlowState
    ): OnBoardingCenterImageUIViewModel {
        // With static onboarding, every step shows the document picture, and no clip or wait is
        // computed.
        if (session.isMultipleStaticOnboardingView()) {
            return OnBoardingCenterImageUIViewModel.DocumentImage(
                DocumentTypeResourceMapper.getDocumentTitleRes(document.getDocumentTypeData().getEnum())
            )
        }
        val isTrustedService = session.requiresTrustedService(step)
        // Order matters: a face or liveness step gets the face clip even when the session requires
        // a trusted service. A front step with a trusted service gets the trusted document clip.
        val clip = when {
            step == Step.FACE.jsonName || step == Step.LIVENESS.jsonName -> RawRes.face_instructions
            isTrustedService -> RawRes.document_trusted_instructions
            else -> RawRes.document_instructions
        }
        // An android.resource URI names the app's package and then the raw resource, so a player
        // can open the clip as a URI. The trusted-service flag goes along with it.
        return OnBoardingCenterImageUIViewModel.DocumentVideo(
            Uri.parse("android.resource://${context.packageName}/$clip"),
            getStepTitle(step, session.partnerInfo),
            step,
            isTrustedService
        )
    }
}
