/*
 * Shows a captcha image for a multi-factor login step, takes the typed answer and submits it
 * through the activity-scoped main view model. onViewCreated fetches the view model and its
 * logger, binds the views, wires listeners and only then loads the image, because each step uses
 * what the earlier ones set. The continue button is usable only while the input is non-empty.
 * Pressing it locks every control, shows the spinner and swallows back presses while the answer is
 * submitted.
 */
package app.mfa

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Base64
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
import events.Event
import Si.FreemiumLogoSupportFragment
import app.ids.DrawableRes
import app.ids.IdRes
import app.ids.LayoutRes
import app.view.setClickListener
import app.gallaza.viewmodel.GallazaMainViewModel
import com.airbnb.lottie.LottieAnimationView
import com.gallaza.gallazaSdk.api.logging.GallazaLoggingTypeEnum
import com.gallaza.gallazaSdk.core.presentation.view.GallazaMainActivity
import com.gallaza.gallazaSdk.logging.domain.GallazaInternalLoggingHandlerUseCase
import com.gallaza.gallazaSdk.providerselection.domain.models.MFAMethodEnum
import com.gallaza.gallazaSdk.providerselection.domain.models.UrjanetMFACaptcha

class MfaCaptchaFragment : FreemiumLogoSupportFragment() {

    /**
     * These are bound in bindViews during onViewCreated, and reading any of them earlier throws,
     * so listeners and the watcher may only run once the view exists.
     */
    private lateinit var mfaCaptchaHint: TextView
    private lateinit var mfaCaptchaImageView: ImageView
    private lateinit var mfaCaptchaInputField: EditText
    private lateinit var mfaCaptchaContinueButton: Button
    private lateinit var backButtonV2: ImageView
    private lateinit var loadingSpinner: LottieAnimationView
    private lateinit var languageSelectionButton: AppCompatImageView

    /**
     * Created enabled, so until inputs are disabled, back opens the provider login again instead of
     * popping this screen.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        @SuppressLint("LongLogTag")
        override fun handleOnBackPressed() {
            // The logger is null until onViewCreated runs, so earlier calls skip logging.
            loggingUseCase?.logEvent(GallazaLoggingTypeEnum.MFACAPTCHAMETHOD.tag, "backButtonPressed")
            gallazaMainViewModel.openProviderLogin().value = Event(true)
        }
    }

    private val textWatcher = object : TextWatcher {
        override fun afterTextChanged(editable: Editable) {
            // Reads the field rather than the editable, but both hold the same text. Because the
            // watcher fires only on edits, the button's first state comes from the layout.
            // INVISIBLE keeps the hint's space so the layout does not shift.
            if (mfaCaptchaInputField.text.toString().isEmpty()) {
                mfaCaptchaHint.visibility = View.INVISIBLE
                mfaCaptchaContinueButton.isEnabled = false
                mfaCaptchaContinueButton.alpha = 0.4f
            } else {
                mfaCaptchaHint.visibility = View.VISIBLE
                mfaCaptchaContinueButton.isEnabled = true
                mfaCaptchaContinueButton.alpha = 1f
            }
        }

        override fun beforeTextChanged(
            charSequence: CharSequence,
            i: Int,
            i1: Int,
            i2: Int,
        ) {
        }

        override fun onTextChanged(
            charSequence: CharSequence,
            i: Int,
            i1: Int,
            i2: Int,
        ) {
        }
    }

    private lateinit var gallazaMainViewModel: GallazaMainViewModel

    /**
     * Null until onViewCreated copies it from the view model; every use goes through a safe call.
     */
    private var loggingUseCase: GallazaInternalLoggingHandlerUseCase? = null

    /**
     * Inflates without attaching, since the fragment manager adds the view to the container
     * itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(LayoutRes.fragmentMfaCaptcha, container, false)

    override fun onDestroy() {
        super.onDestroy()
        loggingUseCase?.logEvent(GallazaLoggingTypeEnum.MFACAPTCHAMETHOD.tag, "onDestroy")
    }

    override fun getBackPressedCallback(): OnBackPressedCallback = backPressedCallback

    override fun onResume() {
        super.onResume()
        loggingUseCase?.logEvent(GallazaLoggingTypeEnum.MFACAPTCHAMETHOD.tag, "onResume")
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity, so this fragment shares one view model instance with the
        // activity and its other fragments.
        gallazaMainViewModel =
            ViewModelProvider(requireActivity()).get(GallazaMainViewModel::class.java)
        loggingUseCase = gallazaMainViewModel.internalLoggingHandler
        bindViews(view)
        initListeners()
        setupUrjanetMFACaptcha()

        // The flow data store may be null, in which case a null partner is passed on.
        val partner = gallazaMainViewModel.flowDataStore?.partnerInfo
        applyFreemiumLogo(partner, view)
    }

    private fun initListeners() {
        mfaCaptchaInputField.addTextChangedListener(textWatcher)
        backButtonV2.setClickListener {
            gallazaMainViewModel.openProviderLogin().value = Event(true)
        }
        languageSelectionButton.setOnClickListener {
            gallazaMainViewModel.openLanguageSelection().value = Event(true)
        }

        mfaCaptchaContinueButton.setOnClickListener {
            // Locking the controls first disables the button, so a second tap cannot submit the
            // same answer again.
            disableInputs()
            loggingUseCase?.logEvent(GallazaLoggingTypeEnum.MFACAPTCHAMETHOD.tag, "continueButtonPressed")
            val captchaResponse = mfaCaptchaInputField.text.toString()
            // The cast throws if this fragment is hosted by an activity of any other type.
            gallazaMainViewModel.submitMFAResponse(
                challenge = MFAMethodEnum.CAPTCHA.value,
                value = captchaResponse,
                activity = requireActivity() as GallazaMainActivity
            )
        }

        mfaCaptchaInputField.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                mfaCaptchaInputField.background =
                    ContextCompat.getDrawable(requireContext(), DrawableRes.inputFieldFocused)
            } else {
                mfaCaptchaInputField.background =
                    ContextCompat.getDrawable(requireContext(), DrawableRes.inputFieldDefault)
            }
        }
    }

    private fun disableInputs() {
        mfaCaptchaContinueButton.isEnabled = false
        mfaCaptchaContinueButton.alpha = 0.4f
        loadingSpinner.visibility = View.VISIBLE
        mfaCaptchaInputField.isEnabled = false
        backButtonV2.isEnabled = false
        languageSelectionButton.isEnabled = false
        // The dispatcher calls the most recently added enabled callback, so this no-op one takes
        // over back presses from earlier callbacks while the submission is pending.
        registerBackHandler()
    }

    private fun setupUrjanetMFACaptcha() {
        // The language button is only ever made visible here; when settings are invalid it keeps
        // its layout visibility.
        if (gallazaMainViewModel.isSettingsValid()) {
            languageSelectionButton.visibility = View.VISIBLE
        }

        // Throws if the flow manager is null or the stored login response is not a
        // UrjanetMFACaptcha, since the cast allows neither.
        val captchaResponse =
            gallazaMainViewModel.gallazaFlowManager?.getUrjanetLoginResponse() as UrjanetMFACaptcha

        // Without a captcha image, the image view keeps whatever the layout gives it.
        captchaResponse.captchaImage?.let {
            mfaCaptchaImageView.setImageBitmap(it.stringToBitmap())
        }
    }

    /**
     * Decodes the Base64 string into bytes and the bytes into a bitmap. Malformed Base64 makes
     * decode throw IllegalArgumentException, and bytes that are not a supported image give null,
     * which clears the image view.
     */
    private fun String.stringToBitmap(): Bitmap? {
        val encodeByte: ByteArray =
            Base64.decode(this, Base64.DEFAULT)
        return BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.size)
    }

    private fun registerBackHandler() {
        val activity = requireActivity()
        // The callback is tied to this fragment's lifecycle, so the dispatcher drops it when the
        // fragment is destroyed.
        activity.onBackPressedDispatcher.addCallback(this) {
            // do nothing
        }
    }

    /**
     * Must run before initListeners and setupUrjanetMFACaptcha, which use every view bound here.
     */
    private fun bindViews(view: View) {
        backButtonV2 = view.findViewById(IdRes.backButtonV2)
        mfaCaptchaInputField = view.findViewById(IdRes.mfaCaptchaInputField)
        mfaCaptchaHint = view.findViewById(IdRes.mfaCaptchaHint)
        mfaCaptchaImageView = view.findViewById(IdRes.mfaCaptchaImageView)
        mfaCaptchaContinueButton = view.findViewById(IdRes.mfaCaptchaContinueButton)
        loadingSpinner = view.findViewById(IdRes.loadingSpinner)
        languageSelectionButton = view.findViewById(IdRes.languageSelectionButton)
    }
}
