/*
 * Drives which screen of the flow is shown by exposing one MutableLiveData per screen or
 * visibility flag, nearly all carrying values wrapped in Event, for the hosting UI to observe. A
 * caller stores a screen name with updateCurrentFragmentName and later calls
 * resolveCurrentFragment, which turns that name into an emission on the matching field. Plain
 * Boolean and String fields beside them track screen state without notifying anyone, and
 * resetNavigation clears part of that state. Every set* method here uses setValue, so each must be
 * called on the main thread.
 */
package app.gallaza.viewmodel

import androidx.lifecycle.MutableLiveData
import com.gallaza.gallazaSdk.api.models.CustomWaitingFragment
import com.gallaza.gallazaSdk.providerselection.domain.models.UrjanetLoginResponse
import events.Event

class FragmentNavigationViewModel : UrjanetLoginResultProvider {
    /**
     * Matched as an exact, case-sensitive string in resolveCurrentFragment. It is null before the
     * first update and after resetNavigation.
     */
    var currentFragmentName: String? = null

    /**
     * Only stores the name and emits nothing, so this call must come before resolveCurrentFragment
     * for the new name to take effect.
     */
    fun updateCurrentFragmentName(value: String?) {
        currentFragmentName = value
    }

    // Emits an event for the fragment whose name was stored last; a missing or unknown name falls back to the default step.
    fun resolveCurrentFragment() {
        // The target field does not always match the name. "PrivacyPolicyFragment" emits
        // Event(true) on privacyPolicyFragmentEvent rather than privacyPolicyFragment, and the two
        // MFA general and selection names go to the *Event fields. The fallback sets
        // livenessCheckVisibility to Event(true) through setLivenessCheckVisibility.
        when (currentFragmentName) {
            "ConfirmationFragment" -> confirmationFragment.setValue(Event(true))
            "IdentificationSessionInitialFragment" -> identificationSessionInitialFragment.setValue(Event(true))
            "MFAGeneralFragment" -> mfaGeneralFragmentEvent.setValue(Event(true))
            "MFACaptchaMethodFragment" -> mfaCaptchaMethodFragment.setValue(Event(true))
            "MFAMethodSelectionFragment" -> mfaMethodSelectionFragmentEvent.setValue(Event(true))
            "PrivacyPolicyFragment" -> privacyPolicyFragmentEvent.setValue(Event(true))
            "ProviderLoginFragment" -> providerLoginFragment.setValue(Event(true))
            "ProviderSelectionFragment" -> providerSelectionFragment.setValue(Event(true))
            "SuspectedResultsFragment" -> suspectedResultsFragment.setValue(Event(true))
            "AuthenticationFragment" -> authenticationFragment.setValue(Event(true))
            else -> setLivenessCheckVisibility(value = true)
        }

        // Runs after every branch, the fallback included, so each resolve also emits Event(false)
        // on mfaMethodSelectionFragment. For "MFAMethodSelectionFragment", observers therefore see
        // true on mfaMethodSelectionFragmentEvent and then false on this separate field.
        setMfaMethodSelectionFragment(value = false)
    }

    /**
     * Like many fields below, this is a public MutableLiveData with no set* method in this class,
     * so any holder of the view model can set it directly.
     */
    val backNavigationEnabled: MutableLiveData<Event<Boolean>> = MutableLiveData()

    val identificationSessionInitialFragment: MutableLiveData<Event<Boolean>> = MutableLiveData()

    /**
     * Typed Event<Boolean?>, so an event may carry null. setAddInitialAgreementFragment passes its
     * nullable argument through unchanged, and observers must handle null content.
     */
    val addInitialAgreementFragment: MutableLiveData<Event<Boolean?>> = MutableLiveData()

    val captchaMethodFragment: MutableLiveData<Event<Boolean>> = MutableLiveData()

    val confirmationFragment: MutableLiveData<Event<Boolean>> = MutableLiveData()

    val mfaMethodSelectionFragment: MutableLiveData<Event<Boolean>> = MutableLiveData()

    val authenticationFlow: MutableLiveData<Event<Boolean>> = MutableLiveData()

    val livenessCheckVisibility: MutableLiveData<Event<Boolean>> = MutableLiveData()

    val faceAuthVisibility: MutableLiveData<Event<Boolean>> = MutableLiveData()

    val identificationStepVisibility: MutableLiveData<Event<Boolean>> = MutableLiveData()

    val languageSelectionVisibility: MutableLiveData<Event<Boolean>> = MutableLiveData()

    val mfaGeneralFragment: MutableLiveData<Event<Boolean>> = MutableLiveData()

    val mfaGeneralVisibility: MutableLiveData<Event<Boolean>> = MutableLiveData()

    val captchaVisibility: MutableLiveData<Event<Boolean>> = MutableLiveData()

    val livenessCheckFragment: MutableLiveData<Event<Boolean>> = MutableLiveData()

    val authenticationFragmentOpen: MutableLiveData<Event<Boolean?>> = MutableLiveData()

    val authenticationFragment: MutableLiveData<Event<Boolean>> = MutableLiveData()

    val nextStepVisibility: MutableLiveData<Event<Boolean>> = MutableLiveData()

    val suspectedResultsVisibility: MutableLiveData<Event<Boolean>> = MutableLiveData()

    val suspectedResultsFragment: MutableLiveData<Event<Boolean>> = MutableLiveData()

    val faceCaptureVisibility: MutableLiveData<Event<Boolean>> = MutableLiveData()

    val authenticationVisibility: MutableLiveData<Event<Boolean>> = MutableLiveData()

    private val confirmationVisibility: MutableLiveData<Event<Boolean>> = MutableLiveData()

    val providerLoginVisibility: MutableLiveData<Event<Boolean>> = MutableLiveData()

    val documentSelectionVisibility: MutableLiveData<Event<Boolean>> = MutableLiveData()

    /**
     * Carries the waiting screen itself, or null, inside the Event instead of a Boolean flag.
     */
    val waitingFragment: MutableLiveData<Event<CustomWaitingFragment?>> = MutableLiveData()

    val privacyPolicyVisibility: MutableLiveData<Event<Boolean?>> = MutableLiveData()

    val providerSelectionVisibility: MutableLiveData<Event<Boolean?>> = MutableLiveData()

    val mfaGeneralFlowVisibility: MutableLiveData<Event<Boolean?>> = MutableLiveData()

    val providerSelectionFragment: MutableLiveData<Event<Boolean?>> = MutableLiveData()

    val mfaSelectionVisibility: MutableLiveData<Event<Boolean?>> = MutableLiveData()

    val providerLoginFragment: MutableLiveData<Event<Boolean?>> = MutableLiveData()

    val mfaCaptchaVisibility: MutableLiveData<Event<Boolean?>> = MutableLiveData()

    /**
     * The one field here without an Event wrapper: it holds a bare Boolean?, and like any LiveData
     * it hands its latest value to each new observer.
     */
    val resultReady: MutableLiveData<Boolean?> = MutableLiveData()

    private val authenticationLoginVisibility: MutableLiveData<Event<Boolean?>> = MutableLiveData()

    val resultsVisibility: MutableLiveData<Event<Boolean?>> = MutableLiveData()

    val biometricVisibility: MutableLiveData<Event<Boolean?>> = MutableLiveData()

    val mfaCodeVisibility: MutableLiveData<Event<Boolean?>> = MutableLiveData()

    val mfaCaptchaMethodFragment: MutableLiveData<Event<Boolean>> = MutableLiveData()

    val mfaGeneralFragmentEvent: MutableLiveData<Event<Boolean>> = MutableLiveData()

    val mfaMethodSelectionFragmentEvent: MutableLiveData<Event<Boolean>> = MutableLiveData()

    /**
     * Overrides the interface property, so code holding the interface type reads and writes this
     * same object.
     */
    override val urjanetLoginResult: MutableLiveData<Event<UrjanetLoginResponse>> =
        MutableLiveData()

    /**
     * Separate from privacyPolicyFragment and privacyPolicyVisibility. resolveCurrentFragment
     * writes this one, and this class never writes the other two.
     */
    val privacyPolicyFragmentEvent: MutableLiveData<Event<Boolean?>> = MutableLiveData()

    // The screens the main flow opens; true adds or shows a screen, false removes it.
    val additionalStepsFragment: MutableLiveData<Event<Boolean>> = MutableLiveData()

    val cameraPermissionFragment: MutableLiveData<Event<Boolean>> = MutableLiveData()

    val countrySelectionFragment: MutableLiveData<Event<Boolean>> = MutableLiveData()

    val documentCameraFragment: MutableLiveData<Event<Boolean>> = MutableLiveData()

    val garveLioFragment: MutableLiveData<Event<Boolean>> = MutableLiveData()

    val issuingCountrySelectionFragment: MutableLiveData<Event<Boolean>> = MutableLiveData()

    val nfcReadingFragment: MutableLiveData<Event<Boolean>> = MutableLiveData()

    val privacyPolicyFragment: MutableLiveData<Event<Boolean>> = MutableLiveData()

    val providerLoginOpenEvent: MutableLiveData<Event<Boolean>> = MutableLiveData()

    val questionnaireFragment: MutableLiveData<Event<Boolean>> = MutableLiveData()

    val retakeFlowFragment: MutableLiveData<Event<Boolean>> = MutableLiveData()

    val retakeOnlyLoginFinished: MutableLiveData<Event<Boolean>> = MutableLiveData()

    val retakeOverviewFragment: MutableLiveData<Event<Boolean>> = MutableLiveData()

    val stepInstructionsFragment: MutableLiveData<Event<Boolean>> = MutableLiveData()

    // Which of the flow's screens are open or done, as the screens report it.
    var analysisInProgress = false
    /**
     * resetNavigation leaves cameraSessionActive, languageSelected and onboardingShown untouched,
     * so these three keep their values across a reset.
     */
    var cameraSessionActive = false
    var documentCameraOpen = false
    var faceCameraOpen = false
    var languageSelected = false
    /**
     * A plain String? rather than LiveData, so assigning it notifies nobody.
     */
    var lastNavigationDestination: String? = null
    var nfcReadingOpen = false
    var onboardingShown = false
    var providerLoginOpen = false
    var questionnaireOpen = false

    /**
     * Forgets where the flow was: no screen is recorded as open or last shown.
     */
    fun resetNavigation() {
        // Writes no LiveData, so observers keep whatever event they last received.
        currentFragmentName = null
        lastNavigationDestination = null
        analysisInProgress = false
        documentCameraOpen = false
        faceCameraOpen = false
        nfcReadingOpen = false
        providerLoginOpen = false
        questionnaireOpen = false
    }

    fun setLivenessCheckVisibility(value: Boolean) {
        // Each call creates a new Event, and LiveData does not drop repeated values, so calling
        // twice with true notifies observers twice. The other set* methods below behave the same
        // way.
        livenessCheckVisibility.setValue(Event(value))
    }

    fun setLivenessCheckFragment(value: Boolean) {
        livenessCheckFragment.setValue(Event(value))
    }

    fun setMfaMethodSelectionFragment(value: Boolean) {
        mfaMethodSelectionFragment.setValue(Event(value))
    }

    fun setDocumentSelectionVisibility(value: Boolean) {
        documentSelectionVisibility.setValue(Event(value))
    }

    fun setIdentificationStepVisibility(value: Boolean) {
        identificationStepVisibility.setValue(Event(value))
    }

    fun setAuthenticationFragmentOpen(authenticationFragmentOpenMutableLiveData: Boolean?) {
        // Accepts null and then emits Event(null).
        authenticationFragmentOpen.setValue(Event(authenticationFragmentOpenMutableLiveData))
    }

    fun setFaceAuthVisibility(value: Boolean) {
        faceAuthVisibility.setValue(Event(value))
    }

    fun setMfaGeneralVisibility(value: Boolean) {
        mfaGeneralVisibility.setValue(Event(value))
    }

    fun setCaptchaVisibility(value: Boolean) {
        captchaVisibility.setValue(Event(value))
    }

    fun setLanguageSelectionVisibility(value: Boolean) {
        languageSelectionVisibility.setValue(Event(value))
    }

    fun setAddInitialAgreementFragment(addInitialAgreementFragmentMutableLiveData: Boolean?) {
        addInitialAgreementFragment.setValue(Event(addInitialAgreementFragmentMutableLiveData))
    }
}
