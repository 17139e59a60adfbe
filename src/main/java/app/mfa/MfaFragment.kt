/*
 * Shows one multi-factor sign-in step and sends the user's answer. The step's type is read from
 * the flow manager's login response, which must be an UrjanetMFARequired. onViewCreated binds the
 * views, then attaches the listeners, then fills the title, description, hint and input type for
 * the matching challenge subtype. A text watcher enables the continue button only while the input
 * holds text. On continue, the controls are locked, back presses are consumed, and the answer goes
 * to the view model. A push-notification challenge instead hands control back to the activity's
 * fragment dispatch.
 */
package app.mfa

import app.view.ViewUtils
import Si.FreemiumLogoSupportFragment
import android.annotation.SuppressLint
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import app.gallaza.viewmodel.GallazaMainViewModel
import com.airbnb.lottie.LottieAnimationView
import com.gallaza.gallazaSdk.api.logging.GallazaLoggingTypeEnum
import com.gallaza.gallazaSdk.core.presentation.view.GallazaMainActivity
import com.gallaza.gallazaSdk.logging.domain.GallazaInternalLoggingHandlerUseCase
import com.gallaza.gallazaSdk.providerselection.domain.models.UrjanetMFANotification
import com.gallaza.gallazaSdk.providerselection.domain.models.UrjanetMFAOneTimeCode
import com.gallaza.gallazaSdk.providerselection.domain.models.UrjanetMFAPassCode
import com.gallaza.gallazaSdk.providerselection.domain.models.UrjanetMFAQuestion
import com.gallaza.gallazaSdk.providerselection.domain.models.UrjanetMFARequired
import events.Event
import sdk.R

/**
 * Needs an activity of type GallazaMainActivity, because the submit and notification paths cast
 * the activity to it.
 */
class MfaFragment : FreemiumLogoSupportFragment() {

    private lateinit var backButtonV2: ImageView
    private lateinit var mfaMethodTitle: TextView
    private lateinit var mfaMethodDescription: TextView
    private lateinit var mfaInputField: EditText
    private lateinit var mfaHint: TextView
    private lateinit var loadingSpinner: LottieAnimationView
    private lateinit var mfaContinueButton: Button
    private lateinit var mfaExternalPhoneImagView: ImageView
    private lateinit var languageSelectionButton: AppCompatImageView

    private lateinit var gallazaMainViewModel: GallazaMainViewModel

    /**
     * Nullable, and every log call uses ?. so nothing is logged while the view model supplies no
     * handler.
     */
    private var loggingUseCase: GallazaInternalLoggingHandlerUseCase? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_mfa, container, false)
    }

    /**
     * Gives the base fragment the callback that logs a back press and reopens provider login.
     */
    override fun getBackPressedCallback() = backPressedCallback

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to the activity, so this fragment shares the same view model instance with the
        // activity's other fragments.
        gallazaMainViewModel = ViewModelProvider(requireActivity()).get(GallazaMainViewModel::class.java)
        loggingUseCase = gallazaMainViewModel.internalLoggingHandler

        // Must run before the calls below, which all read lateinit views and would throw
        // UninitializedPropertyAccessException otherwise.
        bindViews(view)
        showLanguageButtonIfEnabled()

        setupListeners()

        bindMfaMethod()

        applyFreemiumLogo(partnerInfo = gallazaMainViewModel.flowSettingsStore?.partnerInfo, view = view)
    }

    override fun onDestroy() {
        super.onDestroy()
        loggingUseCase?.logEvent(GallazaLoggingTypeEnum.MFAGENERALMETHOD.tag, "onDestroy")
    }

    override fun onResume() {
        super.onResume()
        loggingUseCase?.logEvent(GallazaLoggingTypeEnum.MFAGENERALMETHOD.tag, "onResume")
    }

    /**
     * run makes each findViewById resolve against the inflated fragment root.
     */
    private fun bindViews(view: View) = view.run {
        backButtonV2 = findViewById(R.id.iDBackButtonV2)

        mfaMethodTitle = findViewById(R.id.gallazaMfaMethodTitle)
        mfaMethodDescription = findViewById(R.id.gallazaMfaMethodDescription)
        mfaInputField = findViewById(R.id.gallazaMfaInputField)
        mfaHint = findViewById(R.id.iDMfaInputHint)

        loadingSpinner = findViewById(R.id.loadingAnimation)

        mfaContinueButton = findViewById(R.id.gallazaMfaContinueButton)

        mfaExternalPhoneImagView = findViewById(R.id.gallazaMfaExternalPhoneImageView)
        languageSelectionButton = findViewById(R.id.iDLanguageButton)
    }

    /**
     * Only ever makes the button visible; when settings are invalid it keeps whatever visibility
     * the layout gives it.
     */
    private fun showLanguageButtonIfEnabled() {
        if (gallazaMainViewModel.isSettingsValid()) {
            languageSelectionButton.visibility = View.VISIBLE
        }
    }

    /**
     * Precondition: the login response must be non-null and an UrjanetMFARequired, or the cast
     * throws. The when has no else, so any other subtype leaves the layout defaults unchanged.
     */
    private fun bindMfaMethod() {
        when (val urjanetResponse = gallazaMainViewModel.gallazaFlowManager?.getUrjanetLoginResponse() as UrjanetMFARequired) {
            is UrjanetMFAOneTimeCode -> {
                mfaInputField.inputType = InputType.TYPE_CLASS_NUMBER
                mfaMethodTitle.text = getString(R.string.gallaza_mfa_sms_code_enter)

                val description = getString(R.string.gallaza_mfa_sms_code_desc)
                val challenge = urjanetResponse.knownCodeOption

                // Builds "description + space + challenge". For example, a 12-character
                // description plus the space puts both span starts at 13, and a 7-character
                // challenge ends them at 20. With INCLUSIVE_EXCLUSIVE, text inserted at the start
                // would be styled but text appended at the end would not. A null challenge becomes
                // empty, which leaves zero-length spans.
                val spannedDescription = SpannableStringBuilder(description)
                    .append(" ")
                    .apply {
                        val blackColor =
                            ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.gallaza_black_1))
                        val boldFont = StyleSpan(Typeface.BOLD)

                        val blackStartPoint = this.length
                        val boldStartPoint = this.length

                        this.append(challenge.orEmpty())

                        this.setSpan(boldFont, boldStartPoint, this.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        this.setSpan(blackColor, blackStartPoint, this.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    }

                mfaMethodDescription.text = spannedDescription

                mfaHint.text = getString(R.string.gallaza_mfa_sms_code_hint)
                mfaInputField.setHint(R.string.gallaza_mfa_sms_code_hint)
            }

            is UrjanetMFAQuestion -> {
                mfaInputField.inputType = InputType.TYPE_CLASS_TEXT
                mfaMethodTitle.text = getString(R.string.gallaza_mfa_question_enter)

                mfaMethodDescription.text = urjanetResponse.question
                mfaInputField.setHint(R.string.gallaza_mfa_question_answer)
                mfaHint.text = getString(R.string.gallaza_mfa_question_answer)
            }

            is UrjanetMFANotification -> {
                // This branch never sets hint text, so the hint logged at the end is the layout's
                // text.
                mfaMethodTitle.text = getString(R.string.gallaza_mfa_notification_enter)
                mfaMethodDescription.text = getString(R.string.gallaza_mfa_push_notification_desc)

                mfaHint.visibility = View.INVISIBLE
                mfaInputField.visibility = View.INVISIBLE

                // No typing happens here, so the text watcher never fires. The button is therefore
                // enabled directly.
                mfaContinueButton.isEnabled = true
                mfaContinueButton.alpha = 1f

                mfaExternalPhoneImagView.visibility = View.VISIBLE
            }

            is UrjanetMFAPassCode -> {
                // The flag asks the keyboard for capitals; it does not stop lowercase from being
                // entered.
                mfaInputField.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS

                mfaMethodTitle.text = getString(R.string.gallaza_mfa_passcode_enter)
                mfaMethodDescription.text = getString(R.string.gallaza_mfa_passcode_desc)
                mfaHint.text = getString(R.string.gallaza_mfa_passcode_hint)
                mfaInputField.setHint(R.string.gallaza_mfa_passcode_hint)
            }
        }

        // Logs the hint shown, not the user's input.
        loggingUseCase?.logEvent(GallazaLoggingTypeEnum.MFAGENERALMETHOD.tag, "hint: ${mfaHint.text}")
    }

    /**
     * Inside run, addTextChangedListener and setOnFocusChangeListener apply to the input field.
     * The other listeners name their own views.
     */
    private fun setupListeners() = mfaInputField.run {
        addTextChangedListener(inputWatcher)
        ViewUtils.setClickListener(backButtonV2) {
            // Sets a new Event(true) on the holder returned by openProviderLogin(), the same
            // request the back-press callback makes.
            gallazaMainViewModel.openProviderLogin().value = Event(true)
        }
        languageSelectionButton.setOnClickListener(::onLanguageButtonClick)
        mfaContinueButton.setOnClickListener(::onContinueClick)
        setOnFocusChangeListener(::onMfaInputFocusChanged)
    }

    private fun onLanguageButtonClick(view: View) {
        gallazaMainViewModel.openLanguageSelection().value = Event(true)
    }

    private fun onMfaInputFocusChanged(view: View, hasFocus: Boolean) {
        if (hasFocus) {
            // The background tracks focus: a blue border while focused, the plain rounded border
            // otherwise.
            mfaInputField.background = ContextCompat.getDrawable(requireContext(), R.drawable.background_round_blue_border)
        } else {
            mfaInputField.background = ContextCompat.getDrawable(requireContext(), R.drawable.background_round_border)
        }
    }

    private fun onContinueClick(view: View) {
        loggingUseCase?.logEvent(GallazaLoggingTypeEnum.MFAGENERALMETHOD.tag, "continueButtonPressed")

        // adjust UI
        loadingSpinner.visibility = View.VISIBLE
        // Nothing in this class re-enables these controls after submitting.
        mfaContinueButton.isEnabled = false
        mfaContinueButton.alpha = 0.4f
        backButtonV2.isEnabled = false
        languageSelectionButton.isEnabled = false

        // Registered before submitting, so back presses are consumed from this point on.
        registerBackCallback()

        submitMfaChallenge()
    }

    private fun submitMfaChallenge() {
        // Reads the response again rather than caching it, so it has the same cast precondition as
        // bindMfaMethod.
        val urjanetResponse = gallazaMainViewModel.gallazaFlowManager?.getUrjanetLoginResponse() as UrjanetMFARequired

        var challengeID: String? = null
        var value: String? = null

        // For any subtype outside these checks, except notification, challengeID and value stay
        // null and are submitted as nulls.
        if (urjanetResponse is UrjanetMFAOneTimeCode || urjanetResponse is UrjanetMFAQuestion || urjanetResponse is UrjanetMFAPassCode) {
            challengeID = urjanetResponse.method.challenge
            value = mfaInputField.text.toString()
        }

        // A notification has nothing to submit. The activity continues its own fragment flow, and
        // the logging and submit below are skipped.
        if (urjanetResponse is UrjanetMFANotification) {
            val activity = activity as GallazaMainActivity
            activity.dispatchFragments()
            return
        }

        // The entered code or answer is a secret and is not written to the log
        loggingUseCase?.logEvent(GallazaLoggingTypeEnum.MFAGENERALMETHOD.tag, "challenge: $challengeID, value: ${if (value == null) null else "***"}")

        // Freezes the text so the watcher cannot re-enable continue while the submission is in
        // progress.
        mfaInputField.isEnabled = false

        gallazaMainViewModel.submitMFAResponse(challengeID, value, (requireActivity() as GallazaMainActivity))
    }

    // Swallows back presses while the challenge is being submitted
    private fun registerBackCallback() {
        // The dispatcher gives the most recently added enabled callback first claim, so this empty
        // one consumes back presses. Tying it to this fragment's lifecycle removes it when the
        // fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this) {}
    }

    /**
     * Created when the fragment is constructed, so it already exists when setupListeners attaches
     * it.
     */
    private val inputWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(editable: Editable) {
            // Reads the field instead of the editable argument; both are the same text here.
            if (mfaInputField.text.toString().isEmpty()) {
                // The hint shows only once there is input, and is hidden while the field is empty.
                mfaHint.visibility = View.INVISIBLE
                mfaContinueButton.isEnabled = false
                mfaContinueButton.alpha = 0.4f
            } else {
                mfaHint.visibility = View.VISIBLE
                mfaContinueButton.isEnabled = true
                mfaContinueButton.alpha = 1f
            }
        }
    }

    /**
     * Enabled from creation (true), so it handles every back press until a later-registered
     * callback takes precedence.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        @SuppressLint("LongLogTag")
        override fun handleOnBackPressed() {
            loggingUseCase?.logEvent(GallazaLoggingTypeEnum.MFAGENERALMETHOD.tag, "backButtonPressed")
            gallazaMainViewModel.openProviderLogin().value = Event(true)
        }
    }

}
