/*
 * Shows a waiting screen while a manual identity review finishes, then routes the flow according
 * to the outcome. In onCreate the fragment takes the host activity's main view model, and the
 * factories of both lazy view models read it. onViewCreated builds the Compose screen, which
 * creates the results view model. It then observes that view model's results. A success calls
 * finishWaiting and posts navigation one second later. A failure or a suspected result posts its
 * event at once. The system back press and the back-to-account button both go through
 * handleBackPress, which may dismiss the flow.
 */
package app.ui.results

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatImageView
import androidx.compose.material.MaterialTheme
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.ExperimentalUnitApi
import androidx.lifecycle.ViewModelProvider
import app.ids.IdRes
import app.ids.LayoutRes
import app.ids.ResourceIds
import app.gallaza.viewmodel.GallazaMainViewModel
import Si.FreemiumLogoSupportFragment
import app.waiting.compose.ManualWaitingDefaultViews
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaController
import com.gallaza.gallazaSdk.CoreSdkInitialization.models.GallazaDeviceTypeEnum
import com.gallaza.gallazaSdk.api.logging.GallazaLoggingTypeEnum
import com.gallaza.gallazaSdk.api.ui.GallazaComposeBases
import com.gallaza.gallazaSdk.api.ui.GallazaManualReviewingGarveLioStatusWaitingComposeViewData
import com.gallaza.gallazaSdk.api.ui.ManualReviewingGarveLioStatusWaitingComposeViewResources
import com.gallaza.gallazaSdk.core.domain.utils.DeviceType
import com.gallaza.gallazaSdk.core.domain.utils.toGallazaDeviceType
import com.gallaza.gallazaSdk.core.presentation.view.GallazaMainActivity
import com.gallaza.gallazaSdk.garvelio.presentation.state.BackToAccountButtonResources
import com.gallaza.gallazaSdk.garvelio.presentation.state.ManualGarveLioState
import identification.viewmodel.CallbacksViewModel
import identification.viewmodel.ManualResultsViewModel
import garvelio.SharedValueHolder
import events.Event
import Sh.ManualGarveLioUIViewModel
import app.view.setClickListener
import viewmodel.factory.ViewModelFactory

class ManualWaitingFragment : FreemiumLogoSupportFragment() {

    private lateinit var gallazaMainViewModel: GallazaMainViewModel
    private lateinit var backButton: ImageView
    private lateinit var languageSelectionButton: AppCompatImageView
    /**
     * Bound to the main looper, so the delayed success navigation runs on the UI thread; onDestroy
     * clears it.
     */
    private val mainHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * Created on first read, which happens only in handleBackPress. It is scoped to this fragment
     * and wraps the main view model's callbacksHandlingUseCase.
     */
    private val manualViewModel by lazy{
        ViewModelProvider(this, ViewModelFactory {
            CallbacksViewModel(gallazaMainViewModel.callbacksHandlingUseCase)
        }).get(CallbacksViewModel::class.java)
    }

    /**
     * Created on first read in setupCompose. The `!!` throws if the main view model has no
     * identificationStepsStore. The default waiting-time string is handed in as text.
     */
    private val identificationViewModel by lazy {
        ViewModelProvider(this, ViewModelFactory {
            ManualResultsViewModel(
                gallazaMainViewModel.identificationStepsStore!!,
                gallazaMainViewModel.diProvider.provideSchedulers(),
                getString(ResourceIds.sdknat_waiting_screen_time_defaultValue)
            )
        }).get(ManualResultsViewModel::class.java)
    }

    /**
     * Enabled from construction, so every back press while the callback is registered goes to
     * handleBackPress instead of the default pop. The base class gets it through
     * getBackPressedCallback.
     */
    private val onBackPressedCallback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
        @SuppressLint("LongLogTag")
        override fun handleOnBackPressed() {
            handleBackPress()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before either lazy view model is first read, because both factories use
        // gallazaMainViewModel. The cast throws if the host is not an GallazaMainActivity.
        gallazaMainViewModel = (activity as GallazaMainActivity).mainViewModel
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(LayoutRes.fragment_manual_waiting, container, false)

    @ExperimentalUnitApi
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupCompose comes before observeIdentificationState, so the results view model already
        // exists when it is observed.
        bindToolbarButtons(view)
        setupCompose(view)
        observeIdentificationState()
        applyFreemiumLogo(gallazaMainViewModel.flowDataStore?.partnerInfo, view)
        // Keeps the display awake while this view is attached, because the user may wait a long
        // time for the review.
        view.keepScreenOn = true
    }

    override fun onResume() {
        super.onResume()
        gallazaMainViewModel.internalLoggingHandler.logEvent(
            GallazaLoggingTypeEnum.GARVELIO.tag,
            " - onResume, ManualWaiting"
        )
    }

    override fun getBackPressedCallback(): OnBackPressedCallback = onBackPressedCallback

    override fun onDestroy() {
        // Passing null removes every pending post, so a queued success navigation cannot fire
        // after the fragment is destroyed.
        mainHandler.removeCallbacksAndMessages(null)
        gallazaMainViewModel.internalLoggingHandler.logEvent(
            GallazaLoggingTypeEnum.GARVELIO.tag,
            " - onDestroy, ManualWaiting"
        )
        super.onDestroy()
    }

    private fun bindToolbarButtons(view: View) {
        backButton = view.findViewById(IdRes.backButton)
        // The toolbar back arrow is always hidden; going back is left to the system back press and
        // the Compose back-to-account button.
        backButton.visibility = View.GONE
        languageSelectionButton = view.findViewById(IdRes.languageButton)

        // The language button stays in its layout visibility unless isGallazaSettingsChecked is
        // set.
        if (gallazaMainViewModel.isSettingsValid()) {
            languageSelectionButton.visibility = View.VISIBLE
        }

        languageSelectionButton.setClickListener {
            // Wrapping the flag in an Event lets the observer treat each tap as a one-time action.
            gallazaMainViewModel.openLanguageSelection().value = Event(true)
        }
    }

    @ExperimentalUnitApi
    private fun setupCompose(view: View) {
        val title = getString(ResourceIds.sdknat_waiting_screen_title_defaultValue)
        val description = getString(ResourceIds.sdknat_waiting_screen_desc_defaultValue)
        val estimatedTime = getString(ResourceIds.sdknat_waiting_screen_estimated_time_defaultValue)
        val progressTitleCheckingDocument = getString(ResourceIds.sdknat_check_status_doc_defaultValue)
        val progressTitleChecking = getString(ResourceIds.sdknat_check_status_checking_defaultValue)

        // Besides the fixed strings, this passes the view model's waitingState and timeTitleFlow,
        // so the composable can show live progress and time.
        val waitingResources =  ManualReviewingGarveLioStatusWaitingComposeViewResources(
            title,
            description,
            estimatedTime,
            progressTitleCheckingDocument,
            progressTitleChecking,
            identificationViewModel.waitingState,
            identificationViewModel.timeTitleFlow,
            createBackButtonResources()
        )

        val waitingData = GallazaManualReviewingGarveLioStatusWaitingComposeViewData(
            GallazaComposeBases(),
            waitingResources
        )

        // The safe call makes customCompose null when the controller has no composable views, and
        // then the default content is used.
        val customCompose = GallazaController.getInstance().gallazaComposableViews
            ?.manualReviewingGarveLioStatusWaitingComposable

        view.findViewById<ComposeView>(IdRes.composeView).setContent {
            MaterialTheme {
                // A composable supplied through the SDK controller replaces the default screen
                if (customCompose != null) {
                    customCompose(waitingData)
                } else {
                    ManualWaitingDefaultViews.ManualWaitingDefaultContent(waitingData)
                }
            }
        }
    }

    private fun observeIdentificationState() {
        // Observed with viewLifecycleOwner, so the observer is dropped when the view is destroyed,
        // while the fragment may still exist.
        identificationViewModel.results.observe(viewLifecycleOwner) { state ->
            when (state) {
                // These states cause no navigation; the screen keeps showing its waiting content.
                ManualGarveLioState.NotStartedChecking,
                is ManualGarveLioState.WaitingForResults -> {}
                is ManualGarveLioState.ManualIdentificationResultSuccess -> {
                    handleSuccess(state.garveLio)
                }
                is ManualGarveLioState.ManualIdentificationResultFailed -> {
                    postFailedEvent()
                }
                ManualGarveLioState.ManualIdentificationResultSuspected -> {
                    postSuspectedEvent()
                }
            }
        }
    }

    private fun handleSuccess(garveLio: ManualGarveLioUIViewModel) {
        // finishWaiting runs at once, and navigation follows 1000 ms later. For example, a success
        // at time t switches the screen immediately and routes at t + 1 s, unless onDestroy
        // removes the post first.
        identificationViewModel.finishWaiting()
        mainHandler.postDelayed({ delayedSuccessNavigation(garveLio) }, 1000L)
    }

    private fun delayedSuccessNavigation(garveLio: ManualGarveLioUIViewModel) {
        // The two branches cover both boolean values, so exactly one event is posted: approved
        // goes to face capture, not approved goes to authentication.
        when {
            garveLio.manualApproved -> gallazaMainViewModel.faceCaptureLiveData.postValue(Event(true))
            !garveLio.manualApproved -> gallazaMainViewModel.authenticationLiveData.postValue(Event(true))
        }
    }

    private fun postFailedEvent() {
        // A failure posts to the same authentication stream as a non-approved success, but with no
        // delay.
        gallazaMainViewModel.authenticationLiveData.postValue(Event(true))
    }

    private fun postSuspectedEvent() {
        // postValue can be called from any thread. If several values are posted before the main
        // thread runs, observers see only the last one.
        gallazaMainViewModel.openSuspectedResults().postValue(Event(true))
    }

    /**
     * An exhaustive expression over the device-type enum. MOBILE_SDK always shows the button.
     * MOBILE_APP shows it only when SharedValueHolder holds a value; otherwise it is Hidden.
     */
    private fun createBackButtonResources(): BackToAccountButtonResources =
        when (DeviceType.Companion.toGallazaDeviceType()) {
            GallazaDeviceTypeEnum.MOBILE_APP -> {
                if (SharedValueHolder.getSharedValue() != null) {
                    BackToAccountButtonResources.Visible(
                        title = getString(ResourceIds.sdknat_back_screen_button_title_defaultValue),
                        buttonAction = { handleBackPress() }
                    )
                } else {
                    BackToAccountButtonResources.Hidden
                }
            }
            GallazaDeviceTypeEnum.MOBILE_SDK -> {
                BackToAccountButtonResources.Visible(
                    title = getString(ResourceIds.sdknat_back_screen_button_title_defaultValue),
                    buttonAction = { handleBackPress() }
                )
            }
        }

    private fun handleBackPress() {
        gallazaMainViewModel.internalLoggingHandler.logEvent(
            GallazaLoggingTypeEnum.GARVELIO.tag,
            " - onBackPressed, ManualWaiting"
        )
        // This follows the same rule as createBackButtonResources. For MOBILE_APP with no shared
        // value, the press is only logged, and the screen stays open.
        when (DeviceType.Companion.toGallazaDeviceType()) {
            GallazaDeviceTypeEnum.MOBILE_APP -> {
                if (SharedValueHolder.getSharedValue() != null) {
                    manualViewModel.dismiss()
                }
            }
            GallazaDeviceTypeEnum.MOBILE_SDK -> {
                manualViewModel.dismiss()
            }
        }
    }

    companion object
}
