/*
 * Shows the results screen that follows a photo upload in the verification flow, and turns the
 * server's authentication answer into the next step. onViewCreated binds views, builds the step
 * list, the step controller and two dialog controllers, then registers LiveData observers on the
 * results view model and the shared main view model. Upload progress sets the title, finished
 * processing leads to showResults or showError, and the retake button or a dialog then calls
 * proceedToRetake. That method either reports an out-of-attempts error or moves on through
 * advanceVerification. The views bound in bindViews and resultStepViewModelList are lateinit, so
 * the setup order in onViewCreated matters.
 */
package app.ui.results

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.camera.state.PhotoValidationStepType
import app.camera.state.ValidationOutcome
import errors.ErrorMessageResources
import app.ids.IdRes
import app.ids.LayoutRes
import app.ids.ResourceIds
import liveness.LivenessSessionResponseState
import app.result.state.ResultState
import Sh.GarveLioStepUIViewModel
import app.sdk.mapping.PhotoErrorParser
import Sh.GarveLioUIViewModel
import com.gallaza.gallazaSdk.camerasession.commoncamerasession.domain.model.PhotoUploadResultModel
import app.sdk.status.ProcessingStatusMapper
import app.ui.instruction.GallazaDialogController
import com.gallaza.gallazaSdk.SdkResponseModels.AutenticationResult.AuthenticationResultResponseInternal
import com.gallaza.gallazaSdk.SdkResponseModels.GallazaError
import com.gallaza.gallazaSdk.SdkResponseModels.GallazaErrorResponse
import com.gallaza.gallazaSdk.api.logging.GallazaLoggingTypeEnum
import com.gallaza.gallazaSdk.api.ui.GallazaUISettingsV2
import com.gallaza.gallazaSdk.core.domain.models.GallazaProcessingStatus
import com.gallaza.gallazaSdk.core.presentation.view.GallazaActivity
import com.gallaza.gallazaSdk.core.presentation.view.GallazaMainActivity
import com.gallaza.gallazaSdk.idenfycore.networking.Status
import com.gallaza.gallazaSdk.garvelio.domain.models.HandleBackActionFromGarveLioEnum
import com.gallaza.gallazaSdk.garvelio.presentation.state.GarveLioUIViewModelState
import com.gallaza.gallazaSdk.garvelio.presentation.state.GarveLioUploadedPhotosState
import com.gallaza.gallazaSdk.liveness.idcheck.presentation.models.ZoomIdCheckInitializationParentVC
import com.gallaza.gallazaSdk.logging.domain.GallazaInternalLoggingHandlerUseCase
import com.gallaza.gallazaSdk.navigation.domain.models.GallazaFlowType
import com.gallaza.gallazaSdk.idenfycore.networking.Resource
import liveness2.LivenessStateListener
import ui.animation2.DialogManager
import ui.animation2.ResultStepsController
import ui.animation2.TextFader
import ui.animation2.showWithFade
import ui.results.StepsAdapter
import events.Event
import events.EventObserver
import util.log.Logger

class GarveLioFragment2 : BaseResultsFragment(), LivenessStateListener {

    /**
     * Marker interface with no members; the host activity is stored only when it implements it.
     */
    interface ResultsHost

    /**
     * Implemented by the host activity and called from proceedToRetake just before the flow type
     * is switched to retake.
     */
    interface RetakeListener {
        fun onRetake()
    }

    private var hostListener: ResultsHost? = null
    private var retakeListener: RetakeListener? = null

    private lateinit var backButtonV2: ImageView
    private lateinit var retakeButtonV2: Button
    private lateinit var resultsTitleV2: TextView
    private lateinit var resultsRecyclerViewV2: RecyclerView
    private lateinit var resultsRecyclerViewMaskV2: ImageView
    private lateinit var resultsViewRecyclerViewAdapterV2: StepsAdapter
    private lateinit var garveLioDescriptionV2: TextView

    private lateinit var garveLioSpinnersFeature: ResultStepsController

    private var glareBlurHandler: GallazaDialogController? = null
    private var loggingHandler: GallazaInternalLoggingHandlerUseCase? = null

    private var uiSettings: GallazaUISettingsV2? = null

    private var rootLayout: ConstraintLayout? = null

    private lateinit var resultStepViewModelList: List<GarveLioStepUIViewModel>

    private var resultsNavigator: DialogManager? = null

    /**
     * Each listener is picked up on its own, so a host may implement either interface, both or
     * neither; a host that implements neither leaves both fields null.
     */
    override fun onAttach(context: Context) {
        if (context is ResultsHost) {
            hostListener = context
        }
        if (context is RetakeListener) {
            retakeListener = context
        }
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Lets vector drawables be loaded from resources on older platform versions; it is set
        // before super.onCreate so it is in place before any view is inflated.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        // The main view model is attached before super.onCreate. The cast throws
        // ClassCastException if the host is not an GallazaMainActivity.
        attachMainViewModel((activity as GallazaMainActivity).mainViewModel)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(LayoutRes.garveLioFragmentV2, container, false)
        bindViews(view)
        return view
    }

    /**
     * Both controllers are created in onViewCreated, so the null-safe calls do nothing if the view
     * was never built.
     */
    override fun onDestroy() {
        super.onDestroy()
        Logger.debug("onDestroyIdentificationResultsFragmentV2")
        resultsNavigator?.dismissDialogs()
        glareBlurHandler?.dismissDialogs()
        loggingHandler?.logEvent(
            GallazaLoggingTypeEnum.GARVELIO.tag, "onDestroy - garveLio"
        )
    }

    override fun onDetach() {
        super.onDetach()
        // Sets the shared visibility flag back to true once this screen leaves its host;
        // hostListener is also cleared here, as it is in onStop.
        mainViewModel.documentVisibility = true
        hostListener = null
    }

    override fun onPause() {
        super.onPause()
        Logger.debug("onPauseAuthenticationResultsV2")
    }

    override fun onResume() {
        super.onResume()
        Logger.debug("onResumeAuthenticationResultsV2")

        loggingHandler?.logEvent(
            GallazaLoggingTypeEnum.GARVELIO.tag, "onResume - garveLio"
        )
    }

    override fun onStart() {
        super.onStart()
        Logger.debug("onStartAuthenticationResultsV2")
    }

    override fun onStop() {
        super.onStop()
        Logger.debug("onStopAuthenticationResultsV2")
        hostListener = null
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The activity cast throws ClassCastException on any host that is not a
        // GallazaMainActivity, as in onCreate.
        bindFaceViewModel((activity as GallazaMainActivity).getFaceViewModelFor())
        resultsNavigator = DialogManager(
            gallazaMainViewModel = mainViewModel,
            resultViewModel = viewModel,
            layoutInflater = layoutInflater,
            activity = activity as GallazaMainActivity
        )
        // loggingHandler is still null until the next line, so nothing logged through it before
        // that point is recorded.
        loadUiSettings()
        loggingHandler = mainViewModel.internalLoggingHandler
        // start() runs before loadResultSteps, and the step list must be filled before the
        // StepsAdapter and ResultStepsController below read it.
        viewModel.start()
        loadResultSteps()
        // LiveData only delivers values to observers whose owner is at least STARTED, so none of
        // these observers runs before the adapter, step controller and dialog controller below are
        // assigned.
        observeResponses()
        observeErrors()
        observeUiState()
        observeContinueSignal()
        observeSpinnerUpdates()
        observeMessages()
        applyFreemiumLogo(mainViewModel.flowDataStore?.partnerInfo, view)

        val layoutManager = LinearLayoutManager(activity)
        resultsViewRecyclerViewAdapterV2 = StepsAdapter(resultStepViewModelList, requireContext())
        resultsRecyclerViewV2.adapter = resultsViewRecyclerViewAdapterV2
        resultsRecyclerViewV2.layoutManager = layoutManager
        // Clears the view's will-not-draw flag so the RecyclerView's own onDraw is called.
        resultsRecyclerViewV2.setWillNotDraw(false)
        setupScrollMask()
        garveLioSpinnersFeature = ResultStepsController(
            resultStepViewModelList = resultStepViewModelList,
            resultViewModel = viewModel,
            resultsViewRecyclerViewAdapterV2 = resultsViewRecyclerViewAdapterV2,
            resultsRecyclerViewV2 = resultsRecyclerViewV2
        )
        glareBlurHandler = GallazaDialogController(
            context = requireContext(),
            lifecycleOwner = viewLifecycleOwner,
            layoutInflater = layoutInflater,
            viewModel = mainViewModel
        )
        setupGlareBlurDialog()
        // Keeps the screen from turning off while results are shown; the flag lives on this view,
        // so it ends when the view is removed.
        view.keepScreenOn = true
    }

    override fun onLivenessResult(livenessSessionResponseState: LivenessSessionResponseState) {
        when (livenessSessionResponseState) {
            is LivenessSessionResponseState.LivenessSessionFailure -> {
                val error = livenessSessionResponseState.response
                // A failure counts as a photo error only when a response exists and its success is
                // false. A null response, or a success of true or null, closes the authentication
                // fragment and navigates instead.
                if (error != null && error.success == false) {
                    // Posting to the shared upload-error LiveData hands the failure to whatever
                    // observes it, tagged as a liveness step.
                    mainViewModel.photoUploadError().value = ValidationOutcome.Failure(
                        errorMessage = error.errorMessage,
                        canContinue = error.canContinue,
                        canRetry = error.canRetry,
                        errorIdentifier = PhotoErrorParser.parseErrorIdentifier(error.errorIdentifier),
                        photoValidationStepType = PhotoValidationStepType.Liveness
                    )
                } else {
                    mainViewModel.setAuthenticationFragmentOpen(false)
                    mainViewModel.navigate()
                }
            }

            is LivenessSessionResponseState.LivenessSessionSuccess -> {
                (activity as? GallazaMainActivity)?.resultListener?.showMessage(
                    livenessSessionResponseState.messageRes
                )
            }

            is LivenessSessionResponseState.LivenessSessionTimeout -> {
                (activity as? GallazaMainActivity)?.resultListener?.onCancel()
                (activity as? GallazaMainActivity)?.resultListener?.onRetry()
            }

            is LivenessSessionResponseState.LivenessSessionIdle -> {}
        }
    }

    private fun observeResponses() {
        viewModel.identificationResultLiveData.observe(viewLifecycleOwner, responseObserver)
    }

    private fun observeErrors() {
        mainViewModel.gallazaErrorEvent().observe(viewLifecycleOwner, errorObserver)
    }

    private fun observeUiState() {
        viewModel.resultsState.observe(
            viewLifecycleOwner,
            Observer<GarveLioUIViewModelState<GarveLioUIViewModel>?> { state -> handleUiState(state) }
        )
    }

    private fun handleUiState(state: GarveLioUIViewModelState<GarveLioUIViewModel>?) {
        // Once the view model reports finished (handleError sets this), progress states no longer
        // change the title.
        if (state == null) return
        if (viewModel.isFinished()) return

        when (state) {
            is GarveLioUIViewModelState.InProgress -> {
                // The Success and Error branches do nothing, so only a Loading entry changes the
                // screen.
                for (type in state.data.uploadedPhotosStatesDictionary.keys) {
                    when (val status = state.data.uploadedPhotosStatesDictionary[type]) {
                        is GarveLioUploadedPhotosState.Success -> {
                        }

                        is GarveLioUploadedPhotosState.Loading -> {
                            // data is cast to Int and used as a string resource id; a non-Int
                            // value throws ClassCastException. The break ends the for loop, so
                            // only the first Loading entry in the map's order sets the title.
                            animateTitle(status.data as Int)
                            break
                        }

                        is GarveLioUploadedPhotosState.Error -> {
                        }

                        else -> {}
                    }
                }
            }

            is GarveLioUIViewModelState.UploadsFinished -> {
                animateTitle(ResourceIds.garveLioUploadsFinishedTitle)
            }

            is GarveLioUIViewModelState.Reset -> {}

            else -> {}
        }
    }

    private fun handleAuthResponse(response: Resource<AuthenticationResultResponseInternal>) {
        // Only a SUCCESS with non-null data is handled; any other status, or missing data, is
        // ignored here.
        when (response.status) {
            Status.SUCCESS -> {
                response.data?.let { result ->
                    when (val status = ProcessingStatusMapper.map(result.processingStatus)) {
                        GallazaProcessingStatus.FINISHED -> {
                            // The status is applied first and the response is handled second, with
                            // the same result object.
                            viewModel.handleProcessingStatus(result, GallazaProcessingStatus.FINISHED)
                            viewModel.handleStatusResponse(result, activity as GallazaMainActivity)
                        }

                        GallazaProcessingStatus.PROCESSING,
                        GallazaProcessingStatus.NOT_STARTED -> {
                            // Processing and not-started results both go to the step controller
                            // together with the mapped status, so the spinners keep updating until
                            // FINISHED arrives.
                            garveLioSpinnersFeature.applyRetakeStepResults(result, status)
                        }

                        else -> {}
                    }
                }
            }

            else -> {}
        }
    }

    private fun handleError(response: GallazaError) {
        // The finished flag is set before the handled check, so handleUiState ignores later
        // progress states even when the view model deals with the error itself.
        viewModel.setResultFinished(true)
        if (viewModel.isErrorHandled(response.gallazaErrorResponse)) return
        // The visible text comes from the error identifier, not from any message carried in the
        // response.
        val errorText = ErrorMessageResources
            .errorMessage(requireContext(), response.gallazaErrorResponse.identifier)
        showError(errorText)
    }

    private fun setupScrollMask() {
        resultsRecyclerViewV2.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // canScrollVertically(1) is false once the list cannot scroll further down, so the
                // mask is hidden at the bottom and shown anywhere above it. It changes only on
                // scroll events; before the first scroll the layout decides.
                val bottomReached = !recyclerView.canScrollVertically(1)
                if (bottomReached) {
                    resultsRecyclerViewMaskV2.visibility = View.GONE
                } else {
                    resultsRecyclerViewMaskV2.visibility = View.VISIBLE
                }
            }
        })
    }

    private fun bindViews(root: View) {
        backButtonV2 = root.findViewById(IdRes.backButtonV2)
        resultsTitleV2 = root.findViewById(IdRes.resultsTitleV2)
        resultsRecyclerViewV2 = root.findViewById(IdRes.resultsRecyclerViewV2)
        resultsRecyclerViewMaskV2 = root.findViewById(IdRes.resultsRecyclerViewMaskV2)
        retakeButtonV2 = root.findViewById(IdRes.retakeButtonV2)
        // Both buttons start hidden; only showResults brings the retake button back.
        retakeButtonV2.visibility = View.GONE
        backButtonV2.visibility = View.GONE
        garveLioDescriptionV2 = root.findViewById(IdRes.garveLioDescriptionV2)
        rootLayout = root.findViewById(IdRes.garveLioRootLayoutV2)
    }

    private fun loadResultSteps() {
        val locale = requireActivity().resources.configuration.locale
        // The when has no else branch, so as an expression it compiles only because these two
        // cases cover every result getLocalizedDetails returns; both hand over their step list
        // unchanged.
        resultStepViewModelList = when (val details = viewModel.getLocalizedDetails(locale)) {
            is ResultState.ResultAvailableGarveLioStep -> details.data
            is ResultState.ResultDefaultGarveLioStep -> details.data
        }
    }

    private fun navigateAfterResult(authenticationResultResponse: AuthenticationResultResponseInternal) {
        // With no attempts left, a generic error built from the default identifier is shown, but
        // only while an activity is attached.
        if (!viewModel.hasAttemptsLeft(authenticationResultResponse)) {
            activity?.let {
                val resources = ErrorMessageResources
                val error = GallazaError(
                    GallazaErrorResponse(
                        resources.defaultErrorIdentifier(),
                        resources.errorMessage(requireActivity(), resources.defaultErrorIdentifier())
                    ),
                    false
                )
                mainViewModel.showGallazaError(error)
            }
        } else {
            // The use case alone decides the destination: camera goes through the retake checks
            // again, while country and document selection are requested by posting a one-time
            // Event. Any other value leaves the screen as it is.
            when (mainViewModel.navigateFromGarveLioUseCase.execute()) {
                HandleBackActionFromGarveLioEnum.NavigateToCameraSession -> {
                    proceedToRetake(authenticationResultResponse)
                }

                HandleBackActionFromGarveLioEnum.NavigateToCountrySelection -> {
                    mainViewModel.openCountrySelection().value = Event(true)
                }

                HandleBackActionFromGarveLioEnum.NavigateToDocumentSelection -> {
                    mainViewModel.openDocumentSelection().value = Event(true)
                }

                else -> {}
            }
        }
    }

    private fun showError(text: String?) {
        garveLioSpinnersFeature.resetSteps()
        // INVISIBLE keeps the button's space in the layout, unlike the GONE set in bindViews.
        retakeButtonV2.visibility = View.INVISIBLE
        resultsTitleV2.text = resources.getString(ResourceIds.garveLioTitle)
        // A null text clears the description.
        garveLioDescriptionV2.text = text
    }

    private fun showResults(
        text: String,
        authenticationResultResponse: AuthenticationResultResponseInternal
    ) {
        val clickListener = View.OnClickListener {
            onRetakeClick(authenticationResultResponse, it)
        }
        // Out of attempts only changes the button label; the click still goes to proceedToRetake,
        // which then shows the error.
        val hasAttemptsLeft = viewModel.hasAttemptsLeft(authenticationResultResponse)
        if ((hasAttemptsLeft == false)
        ) {
            retakeButtonV2.text = getString(ResourceIds.garveLioNoAttemptsButtonText)
        }
        // The adapter is stopped before the final text is set, so the steps stop updating once a
        // result is shown.
        resultsViewRecyclerViewAdapterV2.stop()
        retakeButtonV2.setOnClickListener(clickListener)
        TextFader.setTextWithFade(
            resultsTitleV2,
            getString(
                ResourceIds.garveLioTitle
            )
        )
        TextFader.setTextWithFade(garveLioDescriptionV2, text)
        // mrzFound of false opens the camera dialog and never shows the retake button. A null
        // mrzFound counts as found and takes the else branch.
        if (authenticationResultResponse.mrzFound == false) {
            resultsNavigator?.showCameraDialog(
                continueButtonCallback = {
                    loggingHandler?.logEvent(
                        GallazaLoggingTypeEnum.GARVELIO.tag,
                        "mrzContinueButtonPressed"
                    )
                    proceedToRetake(authenticationResultResponse)
                },
                retakeButtonCallback = {
                    loggingHandler?.logEvent(
                        GallazaLoggingTypeEnum.GARVELIO.tag,
                        "mrzBackButtonPressed"
                    )
                }

            )
        } else {
            mainViewModel.flowDataStore?.let {
                // A document-not-found result shows its own dialog and returns early, so the
                // retake button stays hidden. Without a flow data store this check is skipped and
                // the button is shown.
                if (it.isDocumentNotFoundError(authenticationResultResponse)) {
                    resultsNavigator?.showResponseDialog(
                        response = text,
                        continueButtonCallback = {
                            loggingHandler?.logEvent(
                                GallazaLoggingTypeEnum.GARVELIO.tag,
                                "docNotFoundContinueButtonPressed"
                            )
                            navigateAfterResult(authenticationResultResponse)
                        }
                    )
                    return
                }
            }
            retakeButtonV2.showWithFade()
        }
    }

    private fun proceedToRetake(authenticationResultResponse: AuthenticationResultResponseInternal) {
        if (!viewModel.hasAttemptsLeft(authenticationResultResponse)) {
            activity?.let {
                val resources = ErrorMessageResources
                val error = GallazaError(
                    GallazaErrorResponse(
                        resources.defaultErrorIdentifier(),
                        resources.errorMessage(requireActivity(), resources.defaultErrorIdentifier())
                    ),
                    false
                )
                mainViewModel.showGallazaError(error)
            }
        } else {
            // The host is told first, then the flow type is switched to retake before the next
            // screen is chosen.
            retakeListener?.onRetake()
            mainViewModel.flowDataStore?.flowType = GallazaFlowType.RETAKE
            // A USER_ERROR status asks observers of retakeLiveData to start a retake; any other
            // status, or null, moves the verification forward directly.
            if (authenticationResultResponse.urjanetStatus == "USER_ERROR") {
                mainViewModel.retakeLiveData.value = Event(true)
            } else {
                advanceVerification()
            }
        }
    }

    private fun advanceVerification() {
        // The !! on identificationUserDetailsService throws NullPointerException if the service is
        // null. The zoom ID check takes priority over the face-step test.
        if (viewModel.identificationUserDetailsService!!.isZoomIdCheckUsed()) {
            (activity as GallazaMainActivity)
                .zoomIdCheckUseCaseProvider
                .zoomIdCheckController
                .startZoomIdCheck(ZoomIdCheckInitializationParentVC.GarveLio)
        } else if (viewModel.identificationUserDetailsService!!.isZoomLivenessFaceStep(faceStep)) {
            // With several static onboarding views the flow just navigates; otherwise this
            // fragment is passed twice to the activity's resultListener before the current
            // document is advanced.
            if (viewModel.identificationUserDetailsService!!.isMultipleStaticOnboardingView()) {
                mainViewModel.navigate()
            } else {
                (activity as GallazaMainActivity).resultListener!!
                    .bindLifecycle(this, this)
                releaseSession()
            }
        } else {
            mainViewModel.navigate()
        }
    }

    private fun setupGlareBlurDialog() {
        // Continue sets the liveness engine up (once per session) and reports the current photo to
        // the flow before navigating. Retake closes the authentication fragment and then navigates.
        glareBlurHandler?.observeSessionState(
            onNextClick = { _, skipAnalysis ->
                (activity as GallazaActivity).faceCaptureHandler.execute()
                mainViewModel.gallazaFlowManager?.onPhotoUploaded(PhotoUploadResultModel(true), mainViewModel.getCurrentStepName()!!, skipAnalysis)
                mainViewModel.navigate()
            },
            onRetakeClick = {
                Logger.info("retakeButton pressed glareBlur")
                mainViewModel.setAuthenticationFragmentOpen(false)
                mainViewModel.navigate()
            }
        )
    }

    private fun observeContinueSignal() {
        // The LiveData is reset to null after handling so a later delivery, such as a new observer
        // on a recreated view, does not advance a second time; the null that this reset sends back
        // is ignored by the check above.
        mainViewModel.showRetakeLiveData.observe(viewLifecycleOwner) { ready: Boolean? ->
            if (ready == true) {
                advanceVerification()
                mainViewModel.showRetakeLiveData.value = null
            }
        }
    }

    private fun observeSpinnerUpdates() {
        // Authentication results arrive wrapped in Event and are passed to the step controller,
        // which must already be assigned when they are delivered.
        viewModel.authResultLiveData.observe(
            viewLifecycleOwner,
            EventObserver { response -> garveLioSpinnersFeature.applyAuthenticationResult(response) }
        )
    }

    private fun observeMessages() {
        viewModel.stringLiveData.observe(
            viewLifecycleOwner,
            EventObserver { showError(it) }
        )
        // The pair holds the display text first and the authentication response second, matching
        // showResults' parameters.
        viewModel.pairLiveData.observe(
            viewLifecycleOwner,
            EventObserver { errorResponsePair -> showResults(errorResponsePair.first, errorResponsePair.second) }
        )
    }

    private fun animateTitle(textResId: Int) {
        // If the title already shows this text, nothing is animated.
        if (resultsTitleV2.text == resources.getString(textResId)) return
        // A 450 ms fade from 1 to 0, repeated once in reverse, then fades back from 0 to 1. The
        // whole animation takes 900 ms, and the text is swapped at the repeat point, when the
        // title is fully transparent.
        val fadeOut = AlphaAnimation(1f, 0f).apply {
            duration = 450
            repeatCount = 1
            repeatMode = Animation.REVERSE
        }

        fadeOut.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {}
            override fun onAnimationRepeat(animation: Animation) {
                resultsTitleV2.text = resources.getString(textResId)
            }
        })

        resultsTitleV2.startAnimation(fadeOut)
    }

    private fun loadUiSettings() {
        // Reads the V2 UI settings from the shared settings object into a field.
        uiSettings = mainViewModel.gallazaSettings.gallazaUISettingsV2
    }

    private fun releaseSession() {
        // Advances the current document only if the store holds one; otherwise nothing happens.
        mainViewModel.currentDocumentStore.getCurrentDocument()?.advance()
    }

    private fun onRetakeClick(authenticationResultResponse: AuthenticationResultResponseInternal, view: View) {
        // The log entry reads continueButtonPressed even though the click comes from the retake
        // button.
        loggingHandler?.logEvent(
            GallazaLoggingTypeEnum.GARVELIO.tag, "continueButtonPressed"
        )
        proceedToRetake(authenticationResultResponse)
    }

    /**
     * Property initializers run when the fragment is constructed, so both observers exist before
     * onViewCreated registers them, and the same instance is reused for the life of the fragment.
     */
    private val responseObserver: Observer<Resource<AuthenticationResultResponseInternal>> =
        Observer<Resource<AuthenticationResultResponseInternal>> { response ->
            handleAuthResponse(response)
        }
    private val errorObserver: Observer<GallazaError> =
        Observer<GallazaError> { response ->
            handleError(response)
        }
}
