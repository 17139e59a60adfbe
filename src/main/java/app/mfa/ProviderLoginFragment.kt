/*
 * Runs a provider sign-in screen: the user enters a login name and password, and the fragment
 * submits them for a credentials check. onViewCreated gets the activity-scoped
 * GallazaMainViewModel, binds the views, adjusts them for the flow type and wires the listeners. A
 * text watcher shared by both fields keeps the continue button usable only while both fields hold
 * text. On continue, blockControls locks the screen and shows the spinner, then
 * ProviderCredentials built from the view model's auth token and provider id go to the view
 * model's login use case. The system back callback and the on-screen back button both post a true
 * Event to documentAngleVisibleLiveData.
 */
package app.mfa

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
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
import Si.FreemiumLogoSupportFragment
import events.Event
import app.ids.DrawableRes
import app.ids.IdRes
import app.ids.LayoutRes
import app.gallaza.viewmodel.GallazaMainViewModel
import app.view.ViewUtils
import com.airbnb.lottie.LottieAnimationView
import com.gallaza.gallazaSdk.api.logging.GallazaLoggingTypeEnum
import com.gallaza.gallazaSdk.core.presentation.view.GallazaMainActivity
import com.gallaza.gallazaSdk.logging.domain.GallazaInternalLoggingHandlerUseCase
import com.gallaza.gallazaSdk.navigation.domain.models.GallazaFlowType
import com.gallaza.gallazaSdk.providerselection.domain.models.ProviderCredentials
import com.gallaza.gallazaSdk.providerselection.ui.models.UrjanetFlowTypeEnum

/**
 * Builds on FreemiumLogoSupportFragment, which supplies applyFreemiumLogo; getBackPressedCallback
 * overrides a member declared in a supertype.
 */
class ProviderLoginFragment : FreemiumLogoSupportFragment() {
    private lateinit var backButtonV2: ImageView
    private lateinit var providerLoginTitle: TextView
    private lateinit var providerLoginDescription: TextView
    private lateinit var providerLoginNameEditText: EditText
    private lateinit var providerLoginPasswordEditText: EditText
    private lateinit var providerLoginContinueButton: Button
    private lateinit var providerLoginPasswordVisibilityButton: ImageView
    private lateinit var providerLoginNameHint: TextView
    private lateinit var providerLoginPasswordHint: TextView
    private lateinit var providerLoginSpinner: LottieAnimationView
    private lateinit var languageSelectionButton: AppCompatImageView
    /**
     * Created enabled. It reads the lateinit gallazaMainViewModel, so it depends on onViewCreated
     * having assigned that field before any back press reaches it.
     */
    private val backPressedCallback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
        @SuppressLint("LongLogTag")
        override fun handleOnBackPressed() {
            appLogger?.logEvent(GallazaLoggingTypeEnum.PROVIDERLOGIN.tag, "backButtonPressed")
            gallazaMainViewModel.documentAngleVisibleLiveData.setValue(Event(true))
        }
    }

    private lateinit var gallazaMainViewModel: GallazaMainViewModel
    /**
     * Every logging call goes through ?. so while this is null, logging is silently skipped.
     */
    private var appLogger: GallazaInternalLoggingHandlerUseCase? = null
    /**
     * Starts false, meaning masked, and is flipped only by the visibility button's click handler.
     */
    private var passwordVisible = false

    /**
     * Both edit texts share this one instance, so each change recomputes state from both fields
     * and the editable argument is ignored.
     */
    private val loginTextWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
        override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
        override fun afterTextChanged(editable: Editable?) {
            // The floating hint label shows only when its field has text; INVISIBLE keeps the
            // label's layout space so the form does not shift.
            if (providerLoginNameEditText.text.toString().isEmpty()) {
                providerLoginNameHint.visibility = View.INVISIBLE
            } else {
                providerLoginNameHint.visibility = View.VISIBLE
            }
            if (providerLoginPasswordEditText.text.toString().isEmpty()) {
                providerLoginPasswordHint.visibility = View.INVISIBLE
                // The eye toggle is hidden while the password is empty, so there is nothing to
                // reveal.
                providerLoginPasswordVisibilityButton.visibility = View.INVISIBLE
            } else {
                providerLoginPasswordHint.visibility = View.VISIBLE
                providerLoginPasswordVisibilityButton.visibility = View.VISIBLE
            }

            // Example: with name "a" and an empty password, the button is disabled and faded to
            // 0.4; once both are non-empty it returns to enabled at full opacity.
            if (providerLoginNameEditText.text.toString().isEmpty() ||
                providerLoginPasswordEditText.text.toString().isEmpty()
            ) {
                providerLoginContinueButton.isEnabled = false
                providerLoginContinueButton.alpha = 0.4f
            } else {
                providerLoginContinueButton.isEnabled = true
                providerLoginContinueButton.alpha = 1.0f
            }
        }
    }

    /**********************************************************************************************
     * Overridden functions.
     *********************************************************************************************/
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(LayoutRes.gallaza_fragment_provider_sign_in, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoping to requireActivity() shares one view model instance between this fragment and
        // anything else using the same activity.
        gallazaMainViewModel = ViewModelProvider(requireActivity()).get(GallazaMainViewModel::class.java)
        appLogger = gallazaMainViewModel.internalLoggingHandler

        // findViews must run first because every later step touches the lateinit view fields.
        findViews(view)
        checkRetakeFlow()
        checkProgressMode()
        initListeners()
        setupOnClickListeners()
        applyFreemiumLogo(gallazaMainViewModel.flowSettingsStore?.partnerInfo, view)
    }

    override fun onResume() {
        super.onResume()
        appLogger?.logEvent(GallazaLoggingTypeEnum.PROVIDERLOGIN.tag, "onResume")
    }

    override fun onDestroy() {
        super.onDestroy()
        appLogger?.logEvent(GallazaLoggingTypeEnum.PROVIDERLOGIN.tag, "onDestroy")
    }

    /**
     * Returns the same instance on every call, built when the fragment is constructed.
     */
    override fun getBackPressedCallback(): OnBackPressedCallback {
        return backPressedCallback
    }

    /**********************************************************************************************
     * Overridden functions end.
     *********************************************************************************************/
    private fun findViews(view: View) {
        backButtonV2 = view.findViewById(IdRes.back_button_v2)
        providerLoginTitle = view.findViewById(IdRes.provider_login_title)
        providerLoginDescription = view.findViewById(IdRes.provider_login_description)
        providerLoginNameEditText = view.findViewById(IdRes.provider_login_name_edit_text)
        providerLoginPasswordEditText = view.findViewById(IdRes.provider_login_password_edit_text)
        providerLoginContinueButton = view.findViewById(IdRes.provider_login_continue_button)
        providerLoginPasswordVisibilityButton =
            view.findViewById(IdRes.provider_login_password_visibility_button)
        providerLoginNameHint = view.findViewById(IdRes.provider_login_name_hint)
        providerLoginPasswordHint = view.findViewById(IdRes.provider_login_password_hint)
        providerLoginSpinner = view.findViewById(IdRes.provider_login_spinner)
        languageSelectionButton = view.findViewById(IdRes.language_selection_button)
    }

    private fun setupOnClickListeners() {
        providerLoginContinueButton.setOnClickListener { v: View? ->
            appLogger?.logEvent(
                GallazaLoggingTypeEnum.PROVIDERLOGIN.tag,
                "continueButtonPressed"
            )

            // Controls are locked before the fields are read; disabling a field does not change
            // its text, so the values read below are what the user typed.
            blockControls()
            val authToken = gallazaMainViewModel.gallazaSettings.authToken
            val login = providerLoginNameEditText.text.toString()
            val password = providerLoginPasswordEditText.text.toString()

            // The provider id is null when no provider is stored in storeUserDetailsDetails; it is
            // passed through unchanged.
            val providerCredentials = ProviderCredentials(
                authToken,
                login,
                password,
                gallazaMainViewModel.storeUserDetailsDetails.provider?.providerId
            )

            // Only the REGULAR flow registers a finish callback, and the one registered here does
            // nothing.
            if (gallazaMainViewModel.getUrjanetFlowType() == UrjanetFlowTypeEnum.REGULAR) {
                gallazaMainViewModel.registerFinishCallback {}
            }
            // The cast throws ClassCastException if this fragment is hosted by any activity other
            // than GallazaMainActivity. The last argument is true only for the RETAKE_ONLY_LOGIN
            // flow type.
            gallazaMainViewModel.checkProviderCredentialsUseCase.startLoginAndCheckResults(
                (requireActivity() as GallazaMainActivity),
                providerCredentials,
                gallazaMainViewModel.getUrjanetFlowType() == UrjanetFlowTypeEnum.RETAKE_ONLY_LOGIN
            )
        }

        // Posts the same event as the system back callback, but without logging.
        ViewUtils.setClickListener(backButtonV2) {
            gallazaMainViewModel.documentAngleVisibleLiveData.setValue(Event(true))
        }

        languageSelectionButton.setOnClickListener {
            // Assigns a true Event to the value of whatever openLanguageSelection() returns.
            gallazaMainViewModel.openLanguageSelection().value = Event(true)
        }

        ViewUtils.setClickListener(providerLoginPasswordVisibilityButton) {
            // Toggle example: masked becomes eye-on plus plain text; pressing again restores
            // eye-off and masking.
            if (!passwordVisible) {
                providerLoginPasswordVisibilityButton.setImageResource(DrawableRes.ic_eye_on)
                passwordVisible = true
                providerLoginPasswordEditText.transformationMethod =
                    HideReturnsTransformationMethod.getInstance()
            } else {
                providerLoginPasswordVisibilityButton.setImageResource(DrawableRes.ic_eye_off)
                passwordVisible = false
                providerLoginPasswordEditText.transformationMethod =
                    PasswordTransformationMethod.getInstance()
            }
        }
    }

    private fun blockControls() {
        // Re-masks the password in case it was revealed, before the inputs are disabled.
        providerLoginPasswordEditText.transformationMethod = PasswordTransformationMethod.getInstance()
        providerLoginNameEditText.isEnabled = false
        providerLoginPasswordEditText.isEnabled = false
        providerLoginContinueButton.isEnabled = false
        providerLoginContinueButton.alpha = 0.4f
        providerLoginPasswordVisibilityButton.visibility = View.INVISIBLE
        providerLoginSpinner.visibility = View.VISIBLE
        backButtonV2.isEnabled = false
        languageSelectionButton.isEnabled = false

        // The newest enabled callback takes precedence in OnBackPressedDispatcher, so this empty
        // one swallows back presses while the fragment is at least started. Nothing in this class
        // removes it or re-enables the controls.
        requireActivity().onBackPressedDispatcher.addCallback(this, true) {}
    }

    private fun checkProgressMode() {
        // The language button becomes visible only when the settings are valid; otherwise it keeps
        // its layout visibility.
        if (gallazaMainViewModel.isSettingsValid()) {
            languageSelectionButton.visibility = View.VISIBLE
        }
    }

    private fun checkRetakeFlow() {
        // Only the on-screen button is hidden; system back still reaches backPressedCallback.
        if (gallazaMainViewModel.flowSettingsStore?.flowType == GallazaFlowType.RETAKE) {
            // Disable ability to go back in RETAKE flow
            backButtonV2.visibility = View.INVISIBLE
        }
    }

    /**
     * Each field switches to the primary background while focused and back to grey when focus
     * leaves.
     */
    private fun initListeners() {
        providerLoginNameEditText.apply {
            onFocusChangeListener =
                View.OnFocusChangeListener { v: View?, hasFocus: Boolean ->
                    providerLoginNameEditText.background = if (hasFocus) {
                        ContextCompat.getDrawable(requireContext(), DrawableRes.bg_primary)
                    } else {
                        ContextCompat.getDrawable(requireContext(), DrawableRes.bg_grey_100)
                    }
                }
        }

        providerLoginPasswordEditText.apply {
            onFocusChangeListener =
                View.OnFocusChangeListener { v: View?, hasFocus: Boolean ->
                    providerLoginPasswordEditText.background = if (hasFocus) {
                        ContextCompat.getDrawable(requireContext(), DrawableRes.bg_primary)
                    } else {
                        ContextCompat.getDrawable(requireContext(), DrawableRes.bg_grey_100)
                    }
                }
        }
        // The watcher is attached after the views are bound, so it does not run until the user
        // edits a field; until then the button keeps its layout state.
        providerLoginNameEditText.addTextChangedListener(loginTextWatcher)
        providerLoginPasswordEditText.addTextChangedListener(loginTextWatcher)
    }
}
