/*
 * Shows a dropdown of MFA delivery options built from the login response's code-receiving option
 * strings. It stores the chosen option as providerCode on the activity-scoped view model, then
 * submits the MFA challenge with that value when continue is pressed. onViewCreated must run
 * first, because it fetches the view model that every listener uses, binds the views and only then
 * builds the spinner. The methods list backs the adapter and is indexed by spinner position, and
 * providerCode carries the selection from the selection listener to the submit step.
 */
package app.mfa

import app.view.ViewUtils
import Si.FreemiumLogoSupportFragment
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import app.ids.DrawableRes
import app.ids.IdRes
import app.ids.LayoutRes
import app.ids.ResourceIds
import app.gallaza.viewmodel.GallazaMainViewModel
import com.airbnb.lottie.LottieAnimationView
import com.gallaza.gallazaSdk.api.logging.GallazaLoggingTypeEnum
import com.gallaza.gallazaSdk.core.presentation.view.GallazaMainActivity
import com.gallaza.gallazaSdk.logging.domain.GallazaInternalLoggingHandlerUseCase
import com.gallaza.gallazaSdk.providerselection.domain.models.MFAMethodClass
import com.gallaza.gallazaSdk.providerselection.domain.models.MFAMethodCode
import com.gallaza.gallazaSdk.providerselection.domain.models.MFAMethodEnum
import com.gallaza.gallazaSdk.providerselection.domain.models.MFAMethodGeneral
import com.gallaza.gallazaSdk.providerselection.domain.models.MFAMethodSecurityQuestion
import com.gallaza.gallazaSdk.providerselection.domain.models.UrjanetMFAOneTimeCode
import com.gallaza.gallazaSdk.providerselection.domain.models.UrjanetMFARequired
import providerselection.ui.MfaMethodDropdownAdapter
import events.Event

/**
 * Step that lets the user choose how an MFA code is delivered
 * before the challenge is submitted.
 */
internal class MfaMethodSelectionFragment : FreemiumLogoSupportFragment() {

 /**
  * All views are assigned in bindViews; reading any of them before onViewCreated throws
  * UninitializedPropertyAccessException.
  */
 private lateinit var backButtonV2: ImageView
 private lateinit var titleText: TextView
 private lateinit var hintText: TextView
 private lateinit var mfaMethodSelectionMethodSpinner: Spinner
 private lateinit var headlineText: TextView
 private lateinit var loadingSpinner: LottieAnimationView
 private lateinit var mfaContinueButton: Button
 private lateinit var languageSelectionButton: AppCompatImageView

 private lateinit var gallazaMainViewModel: GallazaMainViewModel
 /**
  * Stays null until onViewCreated, so the logEvent calls made before then are skipped.
  */
 private var loggingHandler: GallazaInternalLoggingHandlerUseCase? = null

 /** Options currently shown in the method dropdown. */
 private var methods: List<MFAMethodClass> = listOf()
 /**
  * Enabled from creation and handed to the base class through getBackPressedCallback; a back press
  * logs and then asks the view model to reopen provider login.
  */
 private val backCallback = object : OnBackPressedCallback(true) {
  @SuppressLint("LongLogTag")
  override fun handleOnBackPressed() {
   loggingHandler?.logEvent(GallazaLoggingTypeEnum.MFAMETHODSELECTION.tag, "backButtonPressed")
   gallazaMainViewModel.openProviderLogin().setValue(Event(true))
  }
 }

 override fun onCreateView(
  inflater: LayoutInflater,
  container: ViewGroup?,
  savedInstanceState: Bundle?,
 ): View = inflater.inflate(LayoutRes.fragmentMfaMethodSelection, container, false)

 /**
  * Returns the same instance on every call.
  */
 override fun getBackPressedCallback(): OnBackPressedCallback = backCallback

 override fun onDestroy() {
  super.onDestroy()

  loggingHandler?.logEvent(GallazaLoggingTypeEnum.MFAMETHODSELECTION.tag, "onDestroy")
 }

 override fun onResume() {
  super.onResume()
  loggingHandler?.logEvent(GallazaLoggingTypeEnum.MFAMETHODSELECTION.tag, "onResume")
 }

 override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
  super.onViewCreated(view, savedInstanceState)
  // Scoped to the activity, so the flow manager and storeUserDetailsDetails are shared with the
  // activity rather than owned by this fragment.
  gallazaMainViewModel = ViewModelProvider(requireActivity()).get(GallazaMainViewModel::class.java)

  loggingHandler = gallazaMainViewModel.internalLoggingHandler

  // Views must be bound before the steps below touch them, and the spinner setup needs the view
  // model assigned above.
  bindViews(view)

  showLanguageButtonIfAllowed()

  setupClickListeners()

  setupMethodSpinner()

  applyFreemiumLogo(gallazaMainViewModel.flowSettingsStore?.partnerInfo, view)
 }

 private fun bindViews(view: View) {
  backButtonV2 = view.findViewById(IdRes.backButton)
  titleText = view.findViewById(IdRes.textSubtitle)
  hintText = view.findViewById(IdRes.textTitle)
  mfaMethodSelectionMethodSpinner = view.findViewById(IdRes.methodSelectionSpinner)
  headlineText = view.findViewById(IdRes.buttonContinue)
  loadingSpinner = view.findViewById(IdRes.lottieAnimationView)
  mfaContinueButton = view.findViewById(IdRes.buttonContine)
  languageSelectionButton = view.findViewById(IdRes.wvchngLang)
 }

 private fun setupClickListeners() {
  // Same navigation as backCallback, but without the log entry.
  ViewUtils.setClickListener(backButtonV2) { gallazaMainViewModel.openProviderLogin().setValue(Event(true)) }

  languageSelectionButton.setOnClickListener { view -> onLanguageSelectionClicked(view) }

  mfaContinueButton.setOnClickListener { view -> onContinueClicked(view) }
 }

 /**
  * Fills the method dropdown and reacts to its selection and touch events.
 */
 private fun setupMethodSpinner() {

  // Must run before the adapter is created, since the adapter receives the current methods list;
  // if the response is not a one-time-code response, the list stays empty.
  buildMethodList()

  val spinnerAdapter = MfaMethodDropdownAdapter(requireContext(), methods)

  mfaMethodSelectionMethodSpinner.adapter = spinnerAdapter

  mfaMethodSelectionMethodSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
   override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {

    // Store the receiving option that matches the selected method
    methods[mfaMethodSelectionMethodSpinner.selectedItemPosition].run {
     if (this is MFAMethodGeneral) {
      gallazaMainViewModel.storeUserDetailsDetails.providerCode = titleString
     } else {
      val state = gallazaMainViewModel.gallazaFlowManager?.getUrjanetLoginResponse() as UrjanetMFAOneTimeCode
      gallazaMainViewModel.storeUserDetailsDetails.providerCode = state.codeReceivingOptions?.firstOrNull { option -> option.contains(hint) }
     }
    }

    // Restores the normal background that the touch listener swapped out.
    mfaMethodSelectionMethodSpinner.background = ContextCompat.getDrawable(requireContext(), DrawableRes.spinnerBackground)

    // Refresh the continue-button enabled state.
    mfaContinueButton.isEnabled = true
    mfaContinueButton.alpha = 1.0f
   }

   override fun onNothingSelected(parent: AdapterView<*>?) {}
  }

  mfaMethodSelectionMethodSpinner.setOnTouchListener(object : View.OnTouchListener {
   override fun onTouch(view: View?, event: MotionEvent?): Boolean {

    // Switch to the touched background.
    mfaMethodSelectionMethodSpinner.background = ContextCompat.getDrawable(requireContext(), DrawableRes.spinnerBackgroundTouched)

    // Returning false leaves the touch unconsumed, so the spinner still handles it and opens its
    // dropdown.
    return false
   }
  })
 }

 /**
  * Builds the list of MFA method options for the Urjanet MFA flow.
  * It populates [MFAMethodSecurityQuestion], [MFAMethodCode] and [MFAMethodGeneral] entries based on each option string.
  */
 private fun buildMethodList() {
  // Null when the flow manager is null; the is check below then fails and methods is left
  // unchanged.
  val uMFA = gallazaMainViewModel.gallazaFlowManager?.getUrjanetLoginResponse()

  val mfaMethodsArray: MutableList<MFAMethodClass> = mutableListOf()

  if (uMFA is UrjanetMFAOneTimeCode) {
   // The !! throws NullPointerException if the options are null. Checks run in order, so an option
   // like "password question" becomes a security question entry, while "sms to 1234" becomes a
   // General entry carrying the raw string.
   uMFA.codeReceivingOptions!!.forEach { method ->
    when {
     method.contains("question") -> mfaMethodsArray.add(MFAMethodSecurityQuestion("question", ResourceIds.GL_otp_security_question_message, MFAMethodEnum.QUESTION))
     method.contains("password") -> mfaMethodsArray.add(MFAMethodCode("password", ResourceIds.GL_otp_password_message, MFAMethodEnum.MFA_RESPONSE_CODE_METHOD))
     else -> mfaMethodsArray.add(MFAMethodGeneral("general", null, method, MFAMethodEnum.MFA_RESPONSE_CODE_METHOD))
    }
   }

   methods = mfaMethodsArray.toList()
  }
 }

 /**
  * Shows the loading indicator, disables the controls and submits the selected method.
  */
 private fun onContinueClicked(view: View) {
  // The controls are locked before submitting, so further taps cannot start a second submission
  // while it is pending.
  loadingSpinner.visibility = View.VISIBLE
  mfaContinueButton.isEnabled = false
  mfaContinueButton.alpha = 0.4f
  backButtonV2.isEnabled = false
  languageSelectionButton.isEnabled = false

  // Swallow system back presses from now on.
  registerBackCallback()

  submitSelectedMethod()
 }

 /**
  * Submits the MFA challenge together with the selected method.
  */
 private fun submitSelectedMethod() {
  loggingHandler?.logEvent(GallazaLoggingTypeEnum.MFAMETHODSELECTION.tag, "continueButtonPressed")

  // The cast throws ClassCastException if the stored response is not UrjanetMFARequired; its
  // challenge is sent back along with the chosen method.
  val uMFA = gallazaMainViewModel.gallazaFlowManager?.getUrjanetLoginResponse() as UrjanetMFARequired

  val mfaToken = uMFA.method.challenge

  // This can be null if no selection was reported or no option matched the hint.
  val selectedMfaMethod = gallazaMainViewModel.storeUserDetailsDetails.providerCode

  // log the selected MFA method
  loggingHandler?.logEvent(GallazaLoggingTypeEnum.MFAMETHODSELECTION.tag, "selected: $selectedMfaMethod")

  // Disabled so the chosen method cannot change after it has been submitted.
  mfaMethodSelectionMethodSpinner.isEnabled = false
  gallazaMainViewModel.submitMFAResponse(mfaToken, selectedMfaMethod, requireActivity() as GallazaMainActivity)
 }

 /**
  * Registers a no-op callback so system back presses are consumed.
  */
 private fun registerBackCallback() {
  // Tied to this fragment's lifecycle, so it is removed on destroy. Added last, it takes
  // precedence over backCallback, so back presses stop reopening the provider login.
  requireActivity().onBackPressedDispatcher.addCallback(this) {}
 }

 private fun showLanguageButtonIfAllowed() {
  // When settings are invalid, the button keeps the visibility set by the inflated layout.
  if (gallazaMainViewModel.isSettingsValid()) {
   languageSelectionButton.visibility = View.VISIBLE
  }
 }

 private fun onLanguageSelectionClicked(view: View) {
  // Posts a fresh Event on each click, so every press requests the language screen again.
  gallazaMainViewModel.openLanguageSelection().value = Event(true)
 }
}
