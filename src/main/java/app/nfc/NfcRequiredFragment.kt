/*
 * Shows the screen for a step that needs NFC and decides, on every resume, which of three states
 * to show from the device's NFC adapter: not supported, supported but switched off, or on. Off or
 * missing NFC changes the title, description and button, and the button either reports an error or
 * opens the system NFC settings behind a blocking dialog. When the user comes back, onResume runs
 * updateNfcState again, so the screen follows the switch in settings. With NFC on, no UI changes;
 * the flow is handed back to the main view model. onCreate must run before the other lifecycle
 * methods, because they all read the view model it fetches.
 */
package app.nfc

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.nfc.NfcAdapter
import android.nfc.NfcManager
import android.os.Bundle
import android.provider.Settings
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import app.ids.ColorRes
import app.ids.ExtraResourceIds
import app.ids.IdRes
import app.ids.LayoutRes
import app.ids.ResourceIds
import app.gallaza.viewmodel.GallazaMainViewModel
import Si.FreemiumLogoSupportFragment
import com.gallaza.gallazaSdk.api.logging.GallazaLoggingTypeEnum
import com.gallaza.gallazaSdk.core.presentation.view.DIProvidingBaseActivity
import com.gallaza.gallazaSdk.logging.domain.GallazaInternalLoggingHandlerUseCase
import errors.ErrorMessageResources
import events.Event
import app.view.setClickListener

internal class NfcRequiredFragment : FreemiumLogoSupportFragment() {

    /**
     * Taken in onCreate from the hosting activity, which must be a DIProvidingBaseActivity or the
     * cast throws.
     */
    private lateinit var gallazaMainViewModel: GallazaMainViewModel
    private var loggingHandler: GallazaInternalLoggingHandlerUseCase? = null

    private lateinit var nfcRequiredContinueButton: Button
    private lateinit var nfcRequiredTitle: TextView
    private lateinit var nfcRequiredDescription: TextView

    /**
     * Kept between calls so createBlockingDialog can refuse to open a second dialog and so
     * updateNfcState and onDestroyView can close the one already showing.
     */
    private var settingsDialog: AlertDialog? = null

    /**
     * A single instance is handed out by getBackPressedCallback. It is built with true, so it is
     * enabled from the start and takes every back press while registered.
     */
    private val backCallback: OnBackPressedCallback = RequiredBackCallback()

    private fun bindViews(view: View) {
        nfcRequiredContinueButton = view.findViewById(IdRes.nfcRequiredContinueButton)
        nfcRequiredTitle = view.findViewById(IdRes.nfcRequiredTitle)
        nfcRequiredDescription = view.findViewById(IdRes.nfcRequiredDescription)
    }

    private fun updateNfcState() {
        // The service lookup may give null, so the cast is nullable. A null manager and a null
        // default adapter both end in the not-supported branch below.
        val nfcManager = requireActivity().getSystemService(Context.NFC_SERVICE) as NfcManager?
        val nfcAdapter = nfcManager?.getDefaultAdapter()

        when {
            nfcAdapter == null -> {
                nfcRequiredTitle.setText(requireContext().getString(ResourceIds.nfcNotSupportedTitle))

                val description = SpannableStringBuilder(getString(ResourceIds.nfcNotSupportedDescription))
                    .append(" ")
                val colorSpan = ForegroundColorSpan(ContextCompat.getColor(requireContext(), ColorRes.supportEmailColor))
                // Read after the space is appended, so the spans cover only the email. For
                // example, a description "X" becomes "X " with length 2, and an email "ab" is
                // styled from 2 to 4.
                val emailStart = description.length
                // Each link in the chain may be null; any null gives the built-in fallback
                // address.
                val supportEmail = gallazaMainViewModel.flowSettingsStore?.partnerInfo?.personalisation?.supportEmail ?: "support@provider.example"
                description.append(supportEmail)
                // SPAN_INCLUSIVE_EXCLUSIVE means text inserted at the span's start would be
                // styled, while text added after its end would not.
                description.setSpan(UnderlineSpan(), emailStart, description.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                description.setSpan(StyleSpan(Typeface.BOLD), emailStart, description.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                description.setSpan(colorSpan, emailStart, description.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

                nfcRequiredDescription.text = description
                nfcRequiredContinueButton.text = requireContext().getString(ResourceIds.nfcNotSupportedButton)

                // Closes a blocking dialog left over from the disabled branch, for example when
                // the device reports the adapter differently after returning.
                dismissDialog()

                nfcRequiredContinueButton.setClickListener {
                    loggingHandler?.logEvent(GallazaLoggingTypeEnum.NFCREQUIRED.tag, "nfcRequiredError")
                    gallazaMainViewModel.errorRouter.getErrorMessage().onNext(ErrorMessageResources.nfcNotSupportedError())
                }
            }
            // nfcAdapter is smart-cast to non-null here because the branch above already took the
            // null case.
            !nfcAdapter.isEnabled -> {
                nfcRequiredTitle.setText(requireContext().getString(ResourceIds.nfcDisabledTitle))
                nfcRequiredDescription.setText(requireContext().getString(ResourceIds.nfcDisabledDescription))
                nfcRequiredContinueButton.setText(requireContext().getString(ResourceIds.nfcDisabledButton))

                dismissDialog()

                nfcRequiredContinueButton.setClickListener {
                    loggingHandler?.logEvent(GallazaLoggingTypeEnum.NFCREQUIRED.tag, "goToSettings")
                    // The dialog cannot be cancelled, so the screen stays blocked while the user
                    // is in settings. It closes only when the next onResume lands in one of the
                    // first two branches or the view is destroyed. The enabled branch leaves it
                    // open.
                    createBlockingDialog()
                    launchNfcSettings()
                }
            }
            else -> {
                // When NFC is on, the partner info picks the next step. The questionnaire flag is
                // checked before provider selection, and null partner info falls through to the
                // last case.
                loggingHandler?.logEvent(GallazaLoggingTypeEnum.NFCREQUIRED.tag, "nfcEnabled")

                val partnerInfo = gallazaMainViewModel.flowSettingsStore?.partnerInfo
                if (partnerInfo != null && partnerInfo.isQuestionnaireRequired) {
                    gallazaMainViewModel.registerFinishCallback { }
                } else if (partnerInfo != null && partnerInfo.providerSelectionRequired) {
                    gallazaMainViewModel.loadProviders()
                } else {
                    // Assigning value directly is LiveData's main-thread setter, which fits here
                    // because this runs from onResume.
                    gallazaMainViewModel.providerLoadingLiveData.value = Event(false)
                }
            }
        }
    }

    private fun dismissDialog() {
        settingsDialog?.dismiss()
    }

    private fun createBlockingDialog() {
        // Stops a second dialog from being stacked if the button is tapped again before the first
        // one is dismissed.
        if (settingsDialog != null && settingsDialog!!.isShowing()) return

        val builder: AlertDialog.Builder = AlertDialog.Builder(requireActivity(), ExtraResourceIds.dialogTheme)
        val inflater: LayoutInflater = getLayoutInflater()
        // Inflated with a null parent because the dialog gives the view its own container.
        val popupView: View = inflater.inflate(LayoutRes.blockingDialog, null)

        builder.setView(popupView)
        settingsDialog = builder.create()
        settingsDialog?.setCancelable(false)
        settingsDialog?.show()
    }

    private fun launchNfcSettings() {
        startActivity(Intent(Settings.ACTION_NFC_SETTINGS))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        gallazaMainViewModel = (activity as DIProvidingBaseActivity).mainViewModel
        // Registered with this fragment as lifecycle owner, so the callback is active only while
        // the fragment is started and is removed when it is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, getBackPressedCallback())
        loggingHandler = gallazaMainViewModel.internalLoggingHandler
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view: View = inflater.inflate(LayoutRes.fragmentNfcRequired, container, false)
        bindViews(view)

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Closes a dialog that is still showing when the view goes away, including the one left
        // open by the enabled branch.
        dismissDialog()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the return from the system NFC settings screen, so the
        // displayed state tracks any change the user made there.
        updateNfcState()
        loggingHandler?.logEvent(GallazaLoggingTypeEnum.NFCREQUIRED.tag, "onResume")
    }

    override fun onPause() {
        super.onPause()
        loggingHandler?.logEvent(GallazaLoggingTypeEnum.NFCREQUIRED.tag, "onPause")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val partnerInfo = gallazaMainViewModel.flowSettingsStore?.partnerInfo
        applyFreemiumLogo(partnerInfo, view)
    }

    override fun getBackPressedCallback(): OnBackPressedCallback {
        return backCallback
    }

    private class RequiredBackCallback : OnBackPressedCallback(true) {
        @SuppressLint("LongLogTag")
        override fun handleOnBackPressed() {
            //Back press is disabled
        }
    }
}
