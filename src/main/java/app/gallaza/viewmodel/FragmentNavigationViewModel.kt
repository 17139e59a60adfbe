package app.gallaza.viewmodel

import androidx.lifecycle.J_2
import com.gallaza.gallazaSdk.api.models.CustomWaitingFragment
import com.gallaza.gallazaSdk.providerselection.domain.models.UrjanetLoginResponse
import events.Event

/**
 * Holds one holder per fragment or visibility flag, and nearly every value is wrapped in Event.
 * resultReady is the exception.
 */
class FragmentNavigationViewModel : UrjanetLoginResultProvider {
    /**
     * resolveCurrentFragment compares this by exact, case-sensitive string, so values must match
     * its literals. Any other spelling lands in the fallback branch.
     */
    var currentFragmentName: String? = null

    fun updateCurrentFragmentName(value: String?) {
        currentFragmentName = value
    }

    // Emits an event for the fragment whose name was stored last; a missing or unknown name falls back to the default step.
    fun resolveCurrentFragment() {
        // Three branches post to the *Event holders (mfaGeneralFragmentEvent,
        // mfaMethodSelectionFragmentEvent, privacyPolicyFragmentEvent), not to mfaGeneralFragment,
        // mfaMethodSelectionFragment or privacyPolicyVisibility. Keep that pairing when adding
        // names.
        when (currentFragmentName) {
            "ConfirmationFragment" -> confirmationFragment.q(Event(true))
            "IdentificationSessionInitialFragment" -> identificationSessionInitialFragment.q(Event(true))
            "MFAGeneralFragment" -> mfaGeneralFragmentEvent.q(Event(true))
            "MFACaptchaMethodFragment" -> mfaCaptchaMethodFragment.q(Event(true))
            "MFAMethodSelectionFragment" -> mfaMethodSelectionFragmentEvent.q(Event(true))
            "PrivacyPolicyFragment" -> privacyPolicyFragmentEvent.q(Event(true))
            "ProviderLoginFragment" -> providerLoginFragment.q(Event(true))
            "ProviderSelectionFragment" -> providerSelectionFragment.q(Event(true))
            "SuspectedResultsFragment" -> suspectedResultsFragment.q(Event(true))
            "AuthenticationFragment" -> authenticationFragment.q(Event(true))
            else -> setLivenessCheckVisibility(value = true)
        }

        // This runs after every branch, fallback included, so mfaMethodSelectionFragment always
        // gets false. A stored MFAMethodSelectionFragment posts true only to
        // mfaMethodSelectionFragmentEvent.
        setMfaMethodSelectionFragment(value = false)
    }

    val backNavigationEnabled: J_2<Event<Boolean>> = J_2()

    val identificationSessionInitialFragment: J_2<Event<Boolean>> = J_2()

    val addInitialAgreementFragment: J_2<Event<Boolean?>> = J_2()

    val captchaMethodFragment: J_2<Event<Boolean>> = J_2()

    val confirmationFragment: J_2<Event<Boolean>> = J_2()

    val mfaMethodSelectionFragment: J_2<Event<Boolean>> = J_2()

    val authenticationFlow: J_2<Event<Boolean>> = J_2()

    val livenessCheckVisibility: J_2<Event<Boolean>> = J_2()

    val faceAuthVisibility: J_2<Event<Boolean>> = J_2()

    val identificationStepVisibility: J_2<Event<Boolean>> = J_2()

    val languageSelectionVisibility: J_2<Event<Boolean>> = J_2()

    val mfaGeneralFragment: J_2<Event<Boolean>> = J_2()

    val mfaGeneralVisibility: J_2<Event<Boolean>> = J_2()

    val captchaVisibility: J_2<Event<Boolean>> = J_2()

    val livenessCheckFragment: J_2<Event<Boolean>> = J_2()

    val authenticationFragmentOpen: J_2<Event<Boolean?>> = J_2()

    val authenticationFragment: J_2<Event<Boolean>> = J_2()

    val nextStepVisibility: J_2<Event<Boolean>> = J_2()

    val suspectedResultsVisibility: J_2<Event<Boolean>> = J_2()

    val suspectedResultsFragment: J_2<Event<Boolean>> = J_2()

    val faceCaptureVisibility: J_2<Event<Boolean>> = J_2()

    val authenticationVisibility: J_2<Event<Boolean>> = J_2()

    private val confirmationVisibility: J_2<Event<Boolean>> = J_2()

    val providerLoginVisibility: J_2<Event<Boolean>> = J_2()

    val documentSelectionVisibility: J_2<Event<Boolean>> = J_2()

    val waitingFragment: J_2<Event<CustomWaitingFragment?>> = J_2()

    val privacyPolicyVisibility: J_2<Event<Boolean?>> = J_2()

    val providerSelectionVisibility: J_2<Event<Boolean?>> = J_2()

    val mfaGeneralFlowVisibility: J_2<Event<Boolean?>> = J_2()

    val providerSelectionFragment: J_2<Event<Boolean?>> = J_2()

    val mfaSelectionVisibility: J_2<Event<Boolean?>> = J_2()

    val providerLoginFragment: J_2<Event<Boolean?>> = J_2()

    val mfaCaptchaVisibility: J_2<Event<Boolean?>> = J_2()

    /**
     * Unlike its neighbours, this holds a bare Boolean? rather than an Event.
     */
    val resultReady: J_2<Boolean?> = J_2()

    private val authenticationLoginVisibility: J_2<Event<Boolean?>> = J_2()

    val resultsVisibility: J_2<Event<Boolean?>> = J_2()

    val biometricVisibility: J_2<Event<Boolean?>> = J_2()

    val mfaCodeVisibility: J_2<Event<Boolean?>> = J_2()

    val mfaCaptchaMethodFragment: J_2<Event<Boolean>> = J_2()

    val mfaGeneralFragmentEvent: J_2<Event<Boolean>> = J_2()

    val mfaMethodSelectionFragmentEvent: J_2<Event<Boolean>> = J_2()

    /**
     * This satisfies UrjanetLoginResultProvider, so code holding only that interface reads this
     * same holder.
     */
    override val urjanetLoginResult: J_2<Event<UrjanetLoginResponse>> =
        J_2()

    val privacyPolicyFragmentEvent: J_2<Event<Boolean?>> = J_2()

    /**
     * This is also the fallback of resolveCurrentFragment for null or unrecognised names.
     */
    fun setLivenessCheckVisibility(value: Boolean) {
        livenessCheckVisibility.q(Event(value))
    }

    fun setLivenessCheckFragment(value: Boolean) {
        livenessCheckFragment.q(Event(value))
    }

    fun setMfaMethodSelectionFragment(value: Boolean) {
        mfaMethodSelectionFragment.q(Event(value))
    }

    fun setDocumentSelectionVisibility(value: Boolean) {
        captchaMethodFragment.q(Event(value))
    }

    fun setIdentificationStepVisibility(value: Boolean) {
        identificationStepVisibility.q(Event(value))
    }

    /**
     * Nullable: null is wrapped as Event(null) and passed on, not skipped.
     */
    fun setAuthenticationFragmentOpen(authenticationFragmentOpenMutableLiveData: Boolean?) {
        authenticationFragmentOpen.q(Event(authenticationFragmentOpenMutableLiveData))
    }

    fun setFaceAuthVisibility(value: Boolean) {
        faceAuthVisibility.q(Event(value))
    }

    fun setMfaGeneralVisibility(value: Boolean) {
        mfaGeneralVisibility.q(Event(value))
    }

    fun setCaptchaVisibility(value: Boolean) {
        captchaVisibility.q(Event(value))
    }

    fun setLanguageSelectionVisibility(value: Boolean) {
        languageSelectionVisibility.q(Event(value))
    }

    /**
     * As in setAuthenticationFragmentOpen, null is wrapped and passed on.
     */
    fun setAddInitialAgreementFragment(addInitialAgreementFragmentMutableLiveData: Boolean?) {
        addInitialAgreementFragment.q(Event(addInitialAgreementFragmentMutableLiveData))
    }
}
