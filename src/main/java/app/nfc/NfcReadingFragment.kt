/*
 * Runs one NFC chip-reading step of a document flow: it fetches key values from the view model,
 * waits for a tag, reads the tag over IsoDep, then reports the result and moves the flow on.
 * onViewCreated registers three observers (key values, tag, reading result) and only then calls
 * requestKeyValues. The key-values observer stores the model and starts a countdown, the tag
 * observer hands tags to readTag, and the reading-result observer reports the outcome, shows a
 * status and later either calls onStatusChanged or restarts the key fetch. updateUi is the one
 * place that switches the title, animation, image and timer visibility for each NFCReadingStatus,
 * and it also starts or stops the timer. Delayed work runs on two main-thread handlers that
 * onDestroyView clears together with the timer.
 */
package app.nfc

import android.nfc.Tag
import android.nfc.tech.IsoDep
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import app.gallaza.viewmodel.GallazaMainViewModel
import app.ids.ColorRes
import app.ids.DrawableRes
import app.ids.IdRes
import app.ids.LayoutRes
import app.ids.RawRes
import app.ids.StringRes
import Si.FreemiumLogoSupportFragment
import com.airbnb.lottie.LottieAnimationView
import com.gallaza.gallazaSdk.api.logging.GallazaLoggingTypeEnum
import com.gallaza.gallazaSdk.camerasession.commoncamerasession.domain.model.PhotoUploadResultModel
import com.gallaza.gallazaSdk.camerasession.commoncamerasession.domain.model.SkipAnalysisEnum
import com.gallaza.gallazaSdk.core.presentation.view.DIProvidingBaseActivity
import com.gallaza.gallazaSdk.core.presentation.view.GallazaMainActivity
import com.gallaza.gallazaSdk.idenfycore.models.documentTypeData.DocumentTypeEnum
import com.gallaza.gallazaSdk.idenfycore.models.documentTypeData.Step
import com.gallaza.gallazaSdk.garvelio.presentation.state.GarveLioUploadedPhotosState
import com.gallaza.gallazaSdk.logging.domain.GallazaInternalLoggingHandlerUseCase
import com.gallaza.gallazaSdk.navigation.domain.models.NFCOptionalFlowType
import com.gallaza.gallazaSdk.nfcreading.domain.models.NFCDataModel
import com.gallaza.gallazaSdk.nfcreading.domain.models.NFCKeyValuesResponseStatus
import com.gallaza.gallazaSdk.nfcreading.domain.models.NFCReadingFailedRequestModel
import com.gallaza.gallazaSdk.nfcreading.domain.models.NFCReadingFailedStatus
import com.gallaza.gallazaSdk.nfcreading.domain.models.NFCReadingKeyValuesModel
import com.gallaza.gallazaSdk.nfcreading.domain.models.NFCReadingStatus
import com.gallaza.gallazaSdk.nfcreading.ui.uiviewmodel.NFCReadingResult
import com.gallaza.gallazaSdk.uicomponents.core.GallazaSnackBar
import events.Event
import events.EventObserver
import app.view.setClickListener
import kotlin.math.max
import nfc.NfcReadingTimer
import nfc.NfcReadingTimerListener

@StabilityInferred(parameters = 0)
class NfcReadingFragment : FreemiumLogoSupportFragment() {
    /**
     * Taken from the host DIProvidingBaseActivity in onCreate; nearly every member reads it, so
     * none of them may run before onCreate.
     */
    private lateinit var gallazaMainViewModel: GallazaMainViewModel

    /**
     * These views are lateinit and valid only from onCreateView until onDestroyView; the delayed
     * callbacks that touch them are removed in onDestroyView.
     */
    private lateinit var nfcReadingTitle: TextView
    private lateinit var nfcReadingTimerTitle: TextView
    private lateinit var nfcReadingImageView: ImageView
    private lateinit var nfcReadingLoadingAnimation: LottieAnimationView
    private lateinit var backButton: ImageView

    /**
     * Copied from the view model in onCreate; every call goes through ?. so logging is skipped
     * while it is null.
     */
    private var loggingHandler: GallazaInternalLoggingHandlerUseCase? = null

    /**
     * Set only when a key response arrives with status Finished; observeTag refuses tags while it
     * is null.
     */
    private var nfcKeyValues: NFCReadingKeyValuesModel? = null
    /**
     * Non-null while a countdown runs or after onPause cancelled it; onResume uses that to restart
     * it, and onFinished clears it before posting the timeout.
     */
    private var nfcKeyTimer: NfcReadingTimer? = null

    /**
     * Carries the delayed status transitions and the delayed key refetch after a mismatch.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Carries only the delayed openNfcSettings call from showNfcInstructions.
     */
    private val timeoutHandler = Handler(Looper.getMainLooper())

    /**
     * Starts or restarts the key fetch. It shows the loading state first, turns
     * storeUserDetailsDetails on (onDestroyView turns it off) and then asks the view model; the
     * answer arrives through observeKeyValues. It is called at start, after a lost connection and
     * after a mismatch.
     */
    private fun requestKeyValues() {
        updateUi(NFCReadingStatus.LoadingForKey)

        gallazaMainViewModel.storeUserDetailsDetails.enabled = true

        gallazaMainViewModel.fetchNFCKeyValues()
    }

    // When the flow flag is set and the partner is secure, the NFC step is marked
    // as successful; otherwise the failed reading is reported.
    private fun reportReadingFailed() {
        // The second read of flowSettingsStore happens only when the first found it non-null with
        // isNfcReadingRequired true, because && stops at the first false.
        val shouldAutoContinueAfterFailure = gallazaMainViewModel.flowSettingsStore?.isNfcReadingRequired() == true &&
            gallazaMainViewModel.flowSettingsStore!!.partnerInfo.isPartnerSecure

        if (shouldAutoContinueAfterFailure) {
            gallazaMainViewModel.gallazaFlowManager?.onPhotoUploaded(
                PhotoUploadResultModel(success = true, canContinue = true),
                Step.NFC.jsonName,
                SkipAnalysisEnum.Success
            )

            // Besides telling the flow manager, marks the NFC step SUCCESS in the callback status
            // store, then returns without sending any failure request.
            gallazaMainViewModel.callbackStatusStore.updateStepStatus(
                step = Step.NFC.jsonName,
                status = GarveLioUploadedPhotosState.GarveLioStatus.SUCCESS
            )
            return
        }

        // Reached when either flag is false; updateStep = true is passed to the failure use case.
        gallazaMainViewModel.setNFCReadingFailedUseCase.sendFailedRequest(
            NFCReadingFailedRequestModel(
                authToken = gallazaMainViewModel.gallazaSettings.authToken,
                status = NFCReadingFailedStatus.ReadingFailed.rawValue
            ),
            updateStep = true
        )
    }

    /**
     * Routes each reading result. Outcomes that end the step show a status first and wait
     * SUCCESS_SCREEN_DELAY (1600 ms) before onStatusChanged, so the user sees the result before
     * navigation.
     */
    private fun observeReadingResult() {
        gallazaMainViewModel.nfcReadingResult().observe(
            viewLifecycleOwner, EventObserver { result ->
                when (result) {
                    is NFCReadingResult.NFCReadingSucceeded -> {
                        loggingHandler?.logEvent(
                            GallazaLoggingTypeEnum.NFCSCREEN.tag,
                            "readingSucceeded"
                        )
                        // Uploads every data group the reading returned, with the auth token,
                        // before the screen changes.
                        gallazaMainViewModel.sendNFCDataGroupsUseCase.sendNFCData(
                            NFCDataModel(
                                authToken = gallazaMainViewModel.gallazaSettings.authToken,
                                DG1 = result.dg1,
                                DG2 = result.dg2,
                                DG11 = result.dg11,
                                DG12 = result.dg12,
                                DG14 = result.dg14,
                                DG15 = result.dg15,
                                COM = result.com,
                                SOD = result.sod,
                            )
                        )

                        updateUi(NFCReadingStatus.NFCReadingFinished)

                        // Posted on mainHandler so that onDestroyView can drop it if the view goes
                        // away within the 1600 ms.
                        mainHandler.postDelayed({
                            onStatusChanged(NFCReadingStatus.NFCReadingFinished)
                        }, SUCCESS_SCREEN_DELAY)
                    }

                    NFCReadingResult.NFCReadingFailed -> {
                        loggingHandler?.logEvent(
                            GallazaLoggingTypeEnum.NFCSCREEN.tag,
                            "readingFailed"
                        )

                        // Reports first, so the step status is settled before the error screen and
                        // the later onStatusChanged.
                        reportReadingFailed()

                        updateUi(NFCReadingStatus.NFCReadingError)

                        mainHandler.postDelayed({
                            onStatusChanged(NFCReadingStatus.NFCReadingError)
                        }, SUCCESS_SCREEN_DELAY)
                    }

                    // The timer's onFinished posts this result, so it fires when the countdown
                    // expires before a reading starts. It sends a Timeout failure and raises
                    // scanFailedLiveData; no status screen or navigation happens here.
                    NFCReadingResult.NFCReadingTimeOut -> {
                        gallazaMainViewModel.setNFCReadingFailedUseCase.sendFailedRequest(
                            NFCReadingFailedRequestModel(
                                authToken = gallazaMainViewModel.gallazaSettings.authToken,
                                status = NFCReadingFailedStatus.Timeout.rawValue
                            ),
                            updateStep = true
                        )

                        onTimeOutOccurred()
                    }

                    // Starts over from the key fetch; when keys arrive again, KeyHasBeenReceived
                    // restarts the countdown.
                    NFCReadingResult.NFCReadingConnectionLost -> {
                        loggingHandler?.logEvent(
                            GallazaLoggingTypeEnum.NFCSCREEN.tag,
                            "Connection lost"
                        )

                        requestKeyValues()
                    }

                    NFCReadingResult.NFCReadingNotImplemented -> {
                        // not implemented
                    }

                    // Shows the key failure screen and fetches keys again after 1600 ms instead of
                    // calling onStatusChanged, so a mismatch never leaves the screen on its own.
                    NFCReadingResult.NFCReadingMissMatch -> {
                        loggingHandler?.logEvent(
                            GallazaLoggingTypeEnum.NFCSCREEN.tag,
                            "reading missmatch"
                        )

                        updateUi(NFCReadingStatus.NFCReadingMissMatch)

                        mainHandler.postDelayed({ requestKeyValues() }, SUCCESS_SCREEN_DELAY)
                    }
                }
            })
    }

    /**
     * Logs the timeout and sets scanFailedLiveData to an event holding true; whatever observes
     * that live data decides the next step.
     */
    private fun onTimeOutOccurred() {
        loggingHandler?.logEvent(GallazaLoggingTypeEnum.NFCSCREEN.tag, "timeOutOccured")

        gallazaMainViewModel.scanFailedLiveData.setValue(Event(true))
    }

    /**
     * The click handler casts the activity to GallazaMainActivity, so a GallazaMainActivity must
     * host this screen; the handler runs that activity's backgroundObserver.
     */
    private fun setupBackButton() {
        backButton.setClickListener {
            loggingHandler?.logEvent(GallazaLoggingTypeEnum.NFCSCREEN.tag, "onBackPressed")

            (activity as GallazaMainActivity).backgroundObserver.execute()
        }
    }

    /**
     * Only Finished and CannotAnalise change the screen; all other statuses are ignored.
     */
    private fun observeKeyValues() {
        gallazaMainViewModel.nfcKeyValues().observe(
            viewLifecycleOwner,
            EventObserver { nfcKeyValue ->

                when (nfcKeyValue.status) {
                    NFCKeyValuesResponseStatus.Finished -> {
                        // Stored before the UI update so that any tag arriving afterwards can be
                        // read.
                        nfcKeyValues = nfcKeyValue

                        // Enables the reader and, in retake mode, schedules openNfcSettings.
                        showNfcInstructions()

                        // Through updateUi this also starts the countdown.
                        updateUi(NFCReadingStatus.KeyHasBeenReceived)
                    }

                    NFCKeyValuesResponseStatus.CannotAnalise -> {
                        // Completes the step and tells the flow manager right away; the failure
                        // screen then shows, and onStatusChanged runs 1600 ms later.
                        checkNfcAvailability()

                        updateUi(NFCReadingStatus.KeyCouldNotBeReceived)

                        mainHandler.postDelayed({
                            onStatusChanged(NFCReadingStatus.KeyCouldNotBeReceived)
                        }, SUCCESS_SCREEN_DELAY)
                    }
                    else -> {
                        // not used for nfc
                    }
                }
            })
    }

    /**
     * A tag that arrives before keys are Finished is not read; the user sees a snackbar instead.
     */
    private fun observeTag() {
        gallazaMainViewModel.nfcTag().observe(
            viewLifecycleOwner,
            EventObserver { tag ->

                val nfcKeyValue = nfcKeyValues
                if (nfcKeyValue != null && nfcKeyValue.status == NFCKeyValuesResponseStatus.Finished) {
                    readTag(tag, nfcKeyValue)
                } else {
                    showErrorSnackBar()
                }

            }
        )
    }

    private fun openNfcSettings() {
        (activity as GallazaMainActivity).enableNfcReader()
    }

    /**
     * Sends an InitFailed failure only when partner info is missing or nfcRequired is false. In
     * every case it then marks the NFC step SUCCESS and reports success with canContinue true to
     * the flow manager.
     */
    private fun checkNfcAvailability() {
        val partnerInfo = gallazaMainViewModel.flowSettingsStore?.partnerInfo

        val isNfcAvailable = partnerInfo != null && partnerInfo.nfcRequired

        if (!isNfcAvailable) {
            gallazaMainViewModel.setNFCReadingFailedUseCase.sendFailedRequest(
                NFCReadingFailedRequestModel(
                    authToken = gallazaMainViewModel.gallazaSettings.authToken,
                    status = NFCReadingFailedStatus.InitFailed.rawValue
                ),
                updateStep = true
            )
        }

        val documentFlow = gallazaMainViewModel.callbackStatusStore
        val nfcKey = Step.NFC.jsonName

        documentFlow.updateStepStatus(nfcKey, GarveLioUploadedPhotosState.GarveLioStatus.SUCCESS)
        gallazaMainViewModel.gallazaFlowManager?.onPhotoUploaded(
            PhotoUploadResultModel(success = true, canContinue = true),
            nfcKey,
            SkipAnalysisEnum.Success
        )
    }

    /**
     * Removes every step named NFC from both the original and the current step lists of the
     * current document. It then sets the flow type to TRUSTED_SERVICE and runs the activity's
     * captureHandler when the host is a DIProvidingBaseActivity. The step lists stay as they are
     * when there is no current document.
     */
    private fun startOptionalNfcFlow() {
        gallazaMainViewModel.currentDocumentStore.getCurrentDocument()?.let { it.setOriginalSteps(it.getOriginalSteps().filterNot { step -> step.name == "NFC" }.toMutableList()) }
        gallazaMainViewModel.currentDocumentStore.getCurrentDocument()?.let { it.setSteps(it.getSteps().filterNot { step -> step.name == "NFC" }.toMutableList()) }

        gallazaMainViewModel.flowSettingsStore?.run {
            nfcOptionalFlowType = NFCOptionalFlowType.TRUSTED_SERVICE
        }

        val activity = activity
        if (activity is DIProvidingBaseActivity) {
            activity.captureHandler?.execute()
        }
    }

    /**
     * Cancels any running countdown first, so at most one timer exists. The listener writes each
     * tick string into the timer title. When the countdown ends, it posts NFCReadingTimeOut to the
     * same live data that the reading observer watches.
     */
    private fun startTimer() {
        stopTimer()

        nfcKeyTimer = null
        nfcKeyTimer = NfcReadingTimer(object : NfcReadingTimerListener {
            override fun onTick(response: String) {
                nfcReadingTimerTitle.text = response
            }

            override fun onFinished() {
                nfcKeyTimer = null
                gallazaMainViewModel.nfcReadingResult().setValue(Event(NFCReadingResult.NFCReadingTimeOut))
            }
        })

        nfcKeyTimer?.start()
    }

    /**
     * Cancels and forgets the timer; after this, onResume will not restart it.
     */
    private fun stopTimer() {
        nfcKeyTimer?.cancel()
        nfcKeyTimer = null
    }

    /**
     * make returns a nullable snackbar, so show is skipped when none was built; requireView throws
     * if the view is gone.
     */
    private fun showErrorSnackBar() {
        val snackBar = GallazaSnackBar.withColors(
            backgroundColor = ColorRes.snackBarBackground,
            textColor = ColorRes.snackBarText
        ).withText(
            text = StringRes.nfcTagReceivedError,
        ).make(requireView())

        snackBar?.show()
    }

    /**
     * Picks the title from the current document's type. ID card and passport each have their own
     * string; any other type, or no document, gets the generic title.
     */
    private fun showTitleForDocument() {
        val currentDocumentType = gallazaMainViewModel.currentDocumentStore.getCurrentDocument()?.getDocumentTypeData()?.getEnum()

        when (currentDocumentType) {
            DocumentTypeEnum.ID_CARD -> {
                nfcReadingTitle.text = getString(StringRes.nfcTagStatusTitleForId)
            }
            DocumentTypeEnum.PASSPORT -> {
                nfcReadingTitle.text = getString(StringRes.nfcTagStatusTitleForPassport)
            }
            else -> {
                nfcReadingTitle.text = getString(StringRes.nfcTagStatusTitle)
            }
        }
    }

    /**
     * Reads only tags that list IsoDep in their tech list. Any other tag is logged and turned into
     * NFCReadingFailed, which runs the failure path.
     */
    private fun readTag(tag: Tag, readingValues: NFCReadingKeyValuesModel) {
        val isoDepTechTagExist = listOf(*tag.techList).contains("android.nfc.tech.IsoDep")

        if (isoDepTechTagExist) {
            try {
                // Showing NFCReadingStarted also stops the countdown, so the timeout cannot fire
                // while the chip is being read.
                updateUi(NFCReadingStatus.NFCReadingStarted)

                val iso = IsoDep.get(tag)
                // IsoDep timeout is in milliseconds, and max keeps the larger value: a timeout of
                // 1000 becomes 30000, while a tag already above 30000 keeps its own value.
                iso.timeout = max(READING_TAG_DELAY, iso.timeout)

                gallazaMainViewModel.launchNFCReading(
                    isoDep = iso,
                    readingValues = readingValues
                )
            } catch (e: Exception) {
                // Any exception during setup is logged with its message and stack trace, then
                // reported as NFCReadingFailed, which follows the same path as a failed reading.
                gallazaMainViewModel.internalLoggingHandler.logEvent(
                    GallazaLoggingTypeEnum.ERROREVENT.tag,
                    "errorMessage:${e.message}, errorStackTrace:${e.stackTraceToString()}, errorToString: $e",
                    e
                )

                gallazaMainViewModel.nfcReadingResult().setValue(Event(NFCReadingResult.NFCReadingFailed))
            }
        } else {
            gallazaMainViewModel.internalLoggingHandler.logEvent(
                GallazaLoggingTypeEnum.ERROREVENT.tag,
                "NotIsoDep",
                Throwable("NotIsoDep")
            )

            gallazaMainViewModel.nfcReadingResult().setValue(Event(NFCReadingResult.NFCReadingFailed))
        }
    }

    /**
     * The cast requires the host activity to be a DIProvidingBaseActivity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        gallazaMainViewModel = (activity as DIProvidingBaseActivity).mainViewModel
        loggingHandler = gallazaMainViewModel.internalLoggingHandler
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false; the fragment returns the view and the framework attaches it.
        val view = inflater.inflate(LayoutRes.nfcReading, container, false)

        bindViews(view)

        return view
    }

    private fun bindViews(view: View) {
        nfcReadingTimerTitle = view.findViewById(IdRes.nfcReadingTimerTitle)
        nfcReadingTitle = view.findViewById(IdRes.nfcReadingTitle)
        nfcReadingImageView = view.findViewById(IdRes.nfcReadingImageView)
        nfcReadingLoadingAnimation = view.findViewById(IdRes.nfcReadingLoadingAnimation)
        backButton = view.findViewById(IdRes.backButton)
    }

    /**
     * Statuses not listed leave the screen as it is. Each branch sets the title, animation and
     * image visibility together, so a new status must set all three.
     */
    private fun updateUi(nfcReadingStatus: NFCReadingStatus) {
        when (nfcReadingStatus) {
            NFCReadingStatus.LoadingForKey -> {
                nfcReadingTitle.text = getString(StringRes.nfcGettingStartedText)

                nfcReadingTimerTitle.visibility = View.INVISIBLE
                nfcReadingImageView.visibility = View.INVISIBLE
                nfcReadingLoadingAnimation.setAnimation(RawRes.loadingForKey)
                nfcReadingLoadingAnimation.playAnimation()
                nfcReadingLoadingAnimation.visibility = View.VISIBLE
            }

            NFCReadingStatus.KeyHasBeenReceived -> {
                showTitleForDocument()

                nfcReadingLoadingAnimation.setAnimation(RawRes.keyHasBeenReceived)
                nfcReadingLoadingAnimation.playAnimation()
                nfcReadingLoadingAnimation.visibility = View.VISIBLE
                nfcReadingImageView.visibility = View.INVISIBLE

                // Starting the timer here means every key arrival, including after a retry, begins
                // a new countdown.
                startTimer()

                nfcReadingTimerTitle.visibility = View.VISIBLE
            }

            NFCReadingStatus.KeyCouldNotBeReceived -> {
                loggingHandler?.logEvent(
                    GallazaLoggingTypeEnum.NFCSCREEN.tag,
                    "keyCouldNotBeReceived"
                )

                nfcReadingTitle.text = getString(StringRes.nfcTagKeyValueFailureTitle)

                nfcReadingLoadingAnimation.visibility = View.INVISIBLE
                nfcReadingImageView.setImageResource(DrawableRes.nfcFailure)
                nfcReadingImageView.visibility = View.VISIBLE
            }

            NFCReadingStatus.NFCReadingStarted -> {
                nfcReadingTitle.text = getString(StringRes.nfcKeyValuesAnalisisText)
                nfcReadingLoadingAnimation.setAnimation(RawRes.nfcReadingStarted)
                nfcReadingLoadingAnimation.playAnimation()
                nfcReadingLoadingAnimation.visibility = View.VISIBLE
                nfcReadingImageView.visibility = View.INVISIBLE
                nfcReadingTimerTitle.visibility = View.INVISIBLE

                stopTimer()
            }

            NFCReadingStatus.NFCReadingFinished -> {
                nfcReadingTitle.text = getString(StringRes.nfcReadingTagSuccessTitle)
                nfcReadingLoadingAnimation.visibility = View.INVISIBLE
                nfcReadingImageView.setImageResource(DrawableRes.nfcSuccess)
                nfcReadingImageView.visibility = View.VISIBLE
            }

            NFCReadingStatus.NFCReadingError -> {
                nfcReadingTitle.text = getString(StringRes.nfcTagErrorTitle)
                nfcReadingLoadingAnimation.visibility = View.INVISIBLE
                nfcReadingImageView.setImageResource(DrawableRes.nfcFailure)
                nfcReadingImageView.visibility = View.VISIBLE
            }

            NFCReadingStatus.NFCReadingMissMatch -> {
                nfcReadingTitle.text = getString(StringRes.nfcTagKeyValueFailureTitle)

                nfcReadingLoadingAnimation.visibility = View.INVISIBLE
                nfcReadingImageView.setImageResource(DrawableRes.nfcFailure)
                nfcReadingImageView.visibility = View.VISIBLE
            }

            else -> {
                // status not used in ui
            }
        }
    }

    /**
     * Within this fragment, only NFCReadingFinished, NFCReadingError and KeyCouldNotBeReceived
     * reach here. For an error or mismatch, flowSettingsStore must be non-null because it is read
     * with !!. When the partner marks NFC optional and is secure, the optional flow replaces
     * navigation. Otherwise the current document advances and the view model navigates.
     */
    private fun onStatusChanged(nfcReadingStatus: NFCReadingStatus) {
        if ((nfcReadingStatus == NFCReadingStatus.NFCReadingError || nfcReadingStatus == NFCReadingStatus.NFCReadingMissMatch) &&
            gallazaMainViewModel.flowSettingsStore!!.partnerInfo.nfcOptional &&
            gallazaMainViewModel.flowSettingsStore!!.partnerInfo.isPartnerSecure
        ) {
            startOptionalNfcFlow()
            return
        }

        val currentDocumentStore = gallazaMainViewModel.currentDocumentStore
        currentDocumentStore.getCurrentDocument()?.advance()

        gallazaMainViewModel.navigate()
    }

    /**
     * Cancels the timer and all pending callbacks on both handlers so nothing touches the views
     * after they are gone, and turns storeUserDetailsDetails off again.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        stopTimer()

        gallazaMainViewModel.storeUserDetailsDetails.enabled = false

        mainHandler.removeCallbacksAndMessages(null)
        timeoutHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Cancels the countdown but keeps the reference, so onResume can tell that a timer was
     * running.
     */
    override fun onPause() {
        super.onPause()

        nfcKeyTimer?.cancel()

        loggingHandler?.logEvent(GallazaLoggingTypeEnum.NFCSCREEN.tag, "onPause")
    }

    override fun onResume() {
        super.onResume()

        loggingHandler?.logEvent(GallazaLoggingTypeEnum.NFCSCREEN.tag, "onResume")

        // A non-null timer means one was running or paused; startTimer builds a new timer rather
        // than resuming the cancelled one.
        if (nfcKeyTimer != null) {
            startTimer()
        }
    }

    /**
     * The observers are registered before the key fetch starts, and all of them use
     * viewLifecycleOwner, so they stop with the view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupBackButton()
        observeReadingResult()
        observeKeyValues()

        observeTag()

        requestKeyValues()

        applyFreemiumLogo(gallazaMainViewModel.flowSettingsStore?.partnerInfo, view)

        // Reset each time a new view of this screen is created.
        gallazaMainViewModel.nfcReadingUseCase.retryCount = 0
    }

    /**
     * Calls enableNfcReader at once. In retake mode it calls it again through openNfcSettings
     * after 4500 ms, posted on timeoutHandler so that onDestroyView can cancel it.
     */
    private fun showNfcInstructions() {
        (activity as GallazaMainActivity).enableNfcReader()

        if (gallazaMainViewModel.retakeMode) {
            timeoutHandler.postDelayed(
                { openNfcSettings() },
                DELAY_TO_OPEN_NFC_SETTINGS
            )
        }
    }

    /**
     * All delays are in milliseconds; READING_TAG_DELAY is the lowest IsoDep timeout that readTag
     * sets.
     */
    private companion object {
        const val SUCCESS_SCREEN_DELAY = 1600L
        const val READING_TAG_DELAY = 30000
        const val DELAY_TO_OPEN_NFC_SETTINGS = 4500L
    }
}
