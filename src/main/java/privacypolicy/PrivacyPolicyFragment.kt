/*
 * Shows a partner's privacy policy as HTML in a WebView, chosen for the user's language, and
 * records the user's agreement before moving the flow on. After onCreateView inflates the layout,
 * onViewCreated takes the view model from the host activity, binds the views, wires the listeners
 * and loads the policy. Tapping agree works out which locale to submit and hands it to
 * submitPrivacyPolicy, which locks the controls and lets the view model's completion callback run
 * proceedToNextStep. Back presses, the back arrow and the dialog's close button all go through
 * handleCloseClick, which does nothing once submission has made the back arrow unclickable.
 */
package privacypolicy

import app.view.setClickListener
import Si.FreemiumLogoSupportFragment
import android.annotation.SuppressLint
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import app.gallaza.viewmodel.GallazaMainViewModel
import resources.R
import app.privacy.policy.PrivacyPolicyLocalizer
import com.airbnb.lottie.LottieAnimationView
import com.github.ybq.android.spinkit.SpinKitView
import com.gallaza.gallazaSdk.api.logging.GallazaLoggingTypeEnum
import com.gallaza.gallazaSdk.core.presentation.view.GallazaMainActivity
import com.gallaza.gallazaSdk.features.privacypolicy.domain.models.SubmitPrivacyPolicy
import com.gallaza.gallazaSdk.logging.domain.GallazaInternalLoggingHandlerUseCase
import events.Event
import java.util.Locale

internal class PrivacyPolicyFragment : FreemiumLogoSupportFragment() {
    private lateinit var backButtonV2: ImageView
    private lateinit var privacyPolicy: WebView
    /**
     * Enabled from the start, so the system back gesture is always handled here and takes the same
     * guarded close path as the back arrow.
     */
    private val backPressedCallback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
        @SuppressLint("LongLogTag")
        override fun handleOnBackPressed() {
            handleCloseClick()
        }
    }

    override fun getBackPressedCallback(): OnBackPressedCallback = backPressedCallback

    private lateinit var privacyPolicyTitle: TextView
    private lateinit var gallazaMainViewModel: GallazaMainViewModel
    private lateinit var agreeButton: Button
    private lateinit var disagreeButton: AppCompatImageView
    private lateinit var disagreeButtonTitle: TextView

    /**
     * Nullable, so every use below goes through a safe call.
     */
    private var nextButton: AppCompatImageView? = null

    private var progressSpinner: SpinKitView? = null

    private lateinit var loadingSpinner: LottieAnimationView

    /**
     * Kept so that showDisagreeDialog can tell whether a dialog is already on screen and not open
     * a second one.
     */
    private var confirmDialog: AlertDialog? = null
    private var loggingUseCase: GallazaInternalLoggingHandlerUseCase? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The cast throws ClassCastException if the fragment is hosted by any activity other than
        // GallazaMainActivity.
        gallazaMainViewModel =
            (activity as GallazaMainActivity).mainViewModel.also { viewModel ->
                viewModel.connectionLiveData.setValue(Event(true))

            }
        // bindViews must run before setupClickListeners and setupPrivacyPolicy, because both read
        // lateinit views and would throw UninitializedPropertyAccessException if they were still
        // unset.
        bindViews(view)
        setupClickListeners()
        applyFreemiumLogo(gallazaMainViewModel.flowSettingsStore?.partnerInfo, view)

        backButtonV2.setImageResource(
            R.drawable.freemium_back_icon
        )
        // The next button is only made visible here; when settings are invalid it keeps whatever
        // visibility the layout gives it.
        if (gallazaMainViewModel.isSettingsValid()) {
            nextButton?.visibility = View.VISIBLE
        }

        setupPrivacyPolicy()
    }


    private fun showDisagreeDialog() {
        if (confirmDialog != null && confirmDialog!!.isShowing) {
            return
        }

        val confirmDialogBuilder =
            AlertDialog.Builder(
                requireContext(),
                R.style.i_denfy_rounded_dialog_theme
            )
        val inflater = layoutInflater

        val viewDialog: View = inflater.inflate(R.layout.i_dialog_disagree_view, null)
        val positiveButton: Button = viewDialog.findViewById(R.id.iDialogDeleteButton)
        val closeButton: AppCompatImageView = viewDialog.findViewById(R.id.iCloseButton)

        // The positive button only closes the dialog and leaves the user on the policy, while the
        // close button also runs the close path.
        positiveButton.setClickListener {
            confirmDialog?.dismiss()
        }

        closeButton.setClickListener {
            confirmDialog?.dismiss()
            handleCloseClick()
        }

        confirmDialogBuilder.setView(viewDialog)

        // Because the dialog is not cancelable, back presses and outside taps cannot dismiss it,
        // so one of its two buttons must be used.
        confirmDialog =
            confirmDialogBuilder.create().apply {
                setCancelable(false)
                show()
            }
    }

    private fun setupPrivacyPolicy() {
        val selectedLocale = getLanguage2()
        val policyInfo = gallazaMainViewModel.flowSettingsStore
            ?.partnerInfo
            ?.personalisation
            ?.privacyPolicyViews
        // The first part of the returned pair is the HTML for the locale, or null when there is
        // none.
        val privacyPolicyData = PrivacyPolicyLocalizer
            .getPolicyForLocale(
                selectedLocale,
                policyInfo
            ).first

        // defaults to en if not found
        val policyData =
            privacyPolicyData
                ?: gallazaMainViewModel.flowSettingsStore?.partnerInfo?.personalisation?.privacyPolicyViews?.en
        val webSettings = privacyPolicy.settings
        privacyPolicy.setBackgroundColor(Color.TRANSPARENT)
        webSettings.setBuiltInZoomControls(true)
        webSettings.setDisplayZoomControls(false)
        privacyPolicy.webChromeClient = WebChromeClient()
        // The spinner is hidden and the WebView revealed only once the HTML has finished
        // rendering.
        privacyPolicy.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                progressSpinner?.visibility = View.INVISIBLE
                privacyPolicy.visibility = View.VISIBLE
            }
        }
        privacyPolicy.settings.javaScriptEnabled = true
        privacyPolicy.settings.loadWithOverviewMode = true

        // When neither the locale's text nor the English text exists, nothing is loaded.
        if (policyData != null) {
            // A null base URL and history URL are passed, so the HTML string is rendered as the
            // page itself.
            privacyPolicy.loadDataWithBaseURL(null, policyData, "text/html", "utf-8", null)
        }

        privacyPolicyTitle.text = getString(R.string.IDFY_PRIVACY_POLICY_TITLE)
        agreeButton.text = getString(R.string.i_button_agree)
        disagreeButtonTitle.text = getString(R.string.IDFY_PRIVACY_POLICY_DISAGREE_TITLE)
    }

    private fun bindViews(view: View) {
        privacyPolicyTitle = view.findViewById(R.id.privacyTitle)
        privacyPolicy = view.findViewById(R.id.privacyPolicy)
        backButtonV2 = view.findViewById(R.id.backImageView)
        agreeButton = view.findViewById(R.id.iButtonAgree)
        disagreeButton = view.findViewById(R.id.disagree)
        disagreeButtonTitle = view.findViewById(R.id.iDisagreeTitle)
        loadingSpinner = view.findViewById(R.id.iLoadingIndicator)
        nextButton = view.findViewById(R.id.nextButton)
        progressSpinner = view.findViewById(R.id.progressSpinner)
    }

    /**
     * Turning off clickability on the back arrow also makes handleCloseClick a no-op, so once the
     * request has started, back presses and the close button cannot leave the screen. None of the
     * disabled controls are turned back on in this class.
     */
    private fun submitPrivacyPolicy(localeValue: String) {
        val submitPrivacyPolicyRequest = SubmitPrivacyPolicy(localeValue, true)

        backButtonV2.isClickable = false
        backButtonV2.isFocusable = false

        agreeButton.isEnabled = false
        agreeButton.setAlpha(0.4f)
        agreeButton.isClickable = false
        agreeButton.isFocusable = false
        disagreeButton.isClickable = false
        disagreeButton.isFocusable = false

        nextButton?.isClickable = false
        nextButton?.isFocusable = false

        loadingSpinner.playAnimation()
        loadingSpinner.visibility = View.VISIBLE

        // proceedToNextStep runs only if the view model calls this completion lambda.
        gallazaMainViewModel.submitPrivacyPolicy(submitPrivacyPolicyRequest) {
            proceedToNextStep()
        }
    }

    /**
     * A locale chosen in the settings overrides the device language; for example, device "de" with
     * selectedLocale "fr" gives "fr", and with selectedLocale null gives "de".
     */
    private fun getLanguage2(): String {
        var languageLocale = Locale.getDefault().language
        val selectedLocale = gallazaMainViewModel.gallazaSettings.selectedLocale
        if (selectedLocale != null) {
            languageLocale = selectedLocale
        }
        return languageLocale
    }

    /**
     * If a questionnaire is required and not yet completed, only a no-op finish callback is
     * registered; otherwise providers are loaded when provider selection is required, and in every
     * other case the activity dispatches its fragments.
     */
    private fun proceedToNextStep() {
        if (gallazaMainViewModel.flowSettingsStore?.partnerInfo?.isQuestionnaireRequired == true &&
            !gallazaMainViewModel.storeUserDetailsDetails.questionnaireState.isCompleted()
        ) {
            gallazaMainViewModel.registerFinishCallback(NoOpAction)
        } else {
            if (gallazaMainViewModel.flowSettingsStore?.partnerInfo?.providerSelectionRequired == true) {
                gallazaMainViewModel.loadProviders()
            } else {
                (requireActivity() as GallazaMainActivity).dispatchFragments()
            }
        }
    }

    private fun setupClickListeners() {
        backButtonV2.setClickListener {
            handleCloseClick()
        }

        agreeButton.setClickListener {
            // Repeats the lookup made in setupPrivacyPolicy, so the locale submitted matches the
            // text that was shown.
            val selectedLocale = getLanguage2()
            val policyInfo = gallazaMainViewModel.flowSettingsStore
                ?.partnerInfo
                ?.personalisation
                ?.privacyPolicyViews
            val policyForLocale = PrivacyPolicyLocalizer
                .getPolicyForLocale(
                    selectedLocale,
                    policyInfo
                )
            val foundMatchingLanguage = policyForLocale.second

            // defaults to en if not found
            val policyData = policyForLocale.first
                ?: gallazaMainViewModel.flowSettingsStore?.partnerInfo?.personalisation?.privacyPolicyViews?.en

            // The selected locale is sent only if the localizer reports a match and some text
            // exists; for example, "lt" with no Lithuanian match submits "en" even if English text
            // is being displayed.
            if (foundMatchingLanguage && policyData != null) {
                submitPrivacyPolicy(selectedLocale)
            } else {
                submitPrivacyPolicy("en")
            }
        }

        nextButton?.let { button ->
            button.setClickListener {
                // Emits an event on the view model's language-selection stream rather than
                // navigating directly.
                gallazaMainViewModel.openLanguageSelection().value = Event(true)
            }
        }

        // The disagree icon and its title both open the same dialog.
        disagreeButton.setClickListener {
            showDisagreeDialog()
        }
        disagreeButtonTitle.setClickListener {
            showDisagreeDialog()
        }
    }

    private fun handleCloseClick() {
        // This clickability check is the flag that tells whether a submission is in progress; it
        // is set false in submitPrivacyPolicy.
        if (backButtonV2.isClickable) {
            gallazaMainViewModel.internalLoggingHandler.logEvent(
                GallazaLoggingTypeEnum.PRIVACYPOLICY.tag,
                "onClosePressed"
            )
            (activity as GallazaMainActivity).cameraPermissions.execute()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.i_fragment_privacy_policy, container, false)
    }

    override fun onResume() {
        super.onResume()
        loggingUseCase?.logEvent(GallazaLoggingTypeEnum.PRIVACYPOLICY.tag, "onResume")
    }

    override fun onDestroy() {
        super.onDestroy()
        loggingUseCase?.logEvent(GallazaLoggingTypeEnum.PRIVACYPOLICY.tag, "onDestroy")
    }

    /**
     * A singleton callback whose invoke does nothing, handed to registerFinishCallback when the
     * questionnaire is still outstanding.
     */
    private object NoOpAction : () -> Unit {
        fun doNothing() {

        }

        override fun invoke() {
            doNothing()
        }

    }
}
