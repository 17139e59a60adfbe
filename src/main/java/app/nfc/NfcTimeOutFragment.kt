/*
 * Shows the screen reached after an NFC step times out and lets the user carry on as if the step
 * had passed. The only action is the continue button. It advances the current document, reports
 * the NFC step as uploaded to the flow manager, marks the step SUCCESS in the callback status
 * store, and then asks the view model to navigate. Back presses are swallowed by an always-enabled
 * callback. onCreate fetches the view model, onCreateView binds the button, and onViewCreated
 * wires it, so that order must hold.
 */
package app.nfc

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.activity.OnBackPressedCallback
import app.ids.IdRes
import app.ids.LayoutRes
import app.gallaza.viewmodel.GallazaMainViewModel
import Si.FreemiumLogoSupportFragment
import com.gallaza.gallazaSdk.api.logging.GallazaLoggingTypeEnum
import com.gallaza.gallazaSdk.camerasession.commoncamerasession.domain.model.PhotoUploadResultModel
import com.gallaza.gallazaSdk.camerasession.commoncamerasession.domain.model.SkipAnalysisEnum
import com.gallaza.gallazaSdk.core.presentation.view.DIProvidingBaseActivity
import com.gallaza.gallazaSdk.idenfycore.models.documentTypeData.Step
import com.gallaza.gallazaSdk.garvelio.presentation.state.GarveLioUploadedPhotosState
import com.gallaza.gallazaSdk.logging.domain.GallazaInternalLoggingHandlerUseCase
import app.view.setClickListener

internal class NfcTimeOutFragment : FreemiumLogoSupportFragment() {

    /**
     * Set in onCreate by casting the host activity to DIProvidingBaseActivity; the button handler
     * and logo setup both read it later.
     */
    private lateinit var gallazaMainViewModel: GallazaMainViewModel
    private var loggingHandler: GallazaInternalLoggingHandlerUseCase? = null

    private lateinit var nfcTimeOutContinueButton: Button

    /**
     * Built with true, so it is enabled at once and consumes back presses for as long as this
     * fragment's lifecycle keeps it registered.
     */
    private val backCallback: OnBackPressedCallback = TimeOutBackCallback()

    private fun bindViews(view: View) {
        nfcTimeOutContinueButton = view.findViewById(IdRes.nfcTimeOutContinueButton)
    }

    private fun setupContinueButton() {
        nfcTimeOutContinueButton.setClickListener {
            loggingHandler?.logEvent(GallazaLoggingTypeEnum.NFCTIMEOUT.tag, "continueButtonPressed")
            // A null current document skips the advance without error, and a null flow manager
            // skips the report below. The status store update and navigation still run in both
            // cases.
            gallazaMainViewModel.currentDocumentStore.getCurrentDocument()?.advance()
            // The step is identified by Step.NFC.jsonName in both this report and the status
            // update, so both records refer to the same step.
            gallazaMainViewModel.gallazaFlowManager?.onPhotoUploaded(PhotoUploadResultModel(true, true), Step.NFC.jsonName, SkipAnalysisEnum.Success)
            gallazaMainViewModel.callbackStatusStore.updateStepStatus(Step.NFC.jsonName, GarveLioUploadedPhotosState.GarveLioStatus.SUCCESS)
            // Called last, after the document, flow manager and status store have all been updated
            // for the NFC step.
            gallazaMainViewModel.navigate()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        gallazaMainViewModel = (activity as DIProvidingBaseActivity).mainViewModel
        // Tied to this fragment's lifecycle, so the disabled back handling ends when the fragment
        // is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, getBackPressedCallback())
        loggingHandler = gallazaMainViewModel.internalLoggingHandler
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view: View = inflater.inflate(LayoutRes.fragmentNfcTimeOut, container, false)
        bindViews(view)

        return view
    }

    override fun onResume() {
        super.onResume()
        loggingHandler?.logEvent(GallazaLoggingTypeEnum.NFCTIMEOUT.tag, "onResume")
    }

    override fun onPause() {
        super.onPause()
        loggingHandler?.logEvent(GallazaLoggingTypeEnum.NFCTIMEOUT.tag, "onPause")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Wired here rather than in onCreateView because the listener uses the button bound there
        // and the view model set in onCreate.
        setupContinueButton()

        val partnerInfo = gallazaMainViewModel.flowSettingsStore?.partnerInfo
        applyFreemiumLogo(partnerInfo, view)
    }

    override fun getBackPressedCallback(): OnBackPressedCallback {
        return backCallback
    }

    private class TimeOutBackCallback : OnBackPressedCallback(true) {
        @SuppressLint("LongLogTag")
        override fun handleOnBackPressed() {
            //Back press is disabled
        }
    }
}
