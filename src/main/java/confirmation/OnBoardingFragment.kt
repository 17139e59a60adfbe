/*
 * Drives the screen shown before capture for a verification step. It shows the step's title,
 * description and instructions, plus either a still document image or a looping instruction video
 * with a progress bar, then hands off to the camera or to a liveness session. Step data flows from
 * the main view model's cameraInstructions LiveData into updateOnBoardingState, which fills both a
 * compose host through showHostOnBoarding and the classic views bound in bindViews. The continue
 * button is driven by buttonState events on ConfirmationViewModel: it is enabled at once for an
 * image, or after a countdown for a video. The view models and view references are assigned in
 * onViewCreated, and onDestroy releases the player and animator.
 */
package confirmation

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatImageView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.compose.ui.unit.ExperimentalUnitApi
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gallaza.gallazaSdk.SdkResponseModels.GallazaError
import com.gallaza.gallazaSdk.SdkResponseModels.GallazaErrorResponse
import com.gallaza.gallazaSdk.api.logging.GallazaLoggingTypeEnum
import com.gallaza.gallazaSdk.api.ui.StaticCameraOnBoardingComposeViewResources
import com.gallaza.gallazaSdk.api.ui.showHostOnBoarding
import com.gallaza.gallazaSdk.core.presentation.view.DIProvidingBaseActivity
import com.gallaza.gallazaSdk.core.presentation.view.GallazaActivity
import com.gallaza.gallazaSdk.core.presentation.view.GallazaMainActivity
import com.gallaza.gallazaSdk.camerasession.commoncamerasession.domain.model.PhotoUploadResultModel
import com.gallaza.gallazaSdk.features.confirmation.consts.ConstsOnBoardingView
import com.gallaza.gallazaSdk.features.confirmation.domain.models.BackNavigationFromConfirmationViewEnum
import com.gallaza.gallazaSdk.features.confirmation.ui.state.CameraOnBoardingScreenButtonState
import com.gallaza.gallazaSdk.features.confirmation.ui.uiviewmodel.OnBoardingButtonTitles
import com.gallaza.gallazaSdk.features.confirmation.ui.uiviewmodel.OnBoardingCenterImageUIViewModel
import com.gallaza.gallazaSdk.idenfycore.models.documentTypeData.Step
import com.gallaza.gallazaSdk.logging.domain.GallazaInternalLoggingHandlerUseCase
import adapters.InstructionAdapter
import Si.FreemiumLogoSupportFragment
import app.cropping2.CameraCroppingViewModel
import app.ui.instruction.GallazaDialogController
import errors.ErrorMessageResources
import events.Event
import events.EventObserver
import events.observeEvent
import instructions.InstructionTextBuilder
import liveness2.LivenessStateListener
import liveness.LivenessSessionResponseState
import livenessstate.LivenessSessionResult
import liveness.LivenessViewModel
import util.log.Logger
import app.gallaza.viewmodel.GallazaMainViewModel
import app.sdk.mapping.PhotoErrorParser
import app.ids.ColorRes
import app.ids.DrawableRes
import app.ids.IdRes
import app.ids.LayoutRes
import app.ids.RawRes
import app.ids.ResourceIds
import textutils.StringCharHelper
import ui.viewmodel.CurrentStepUIViewModel
import ui.viewmodel.StepTitle
import app.camera.state.PhotoValidationStepType
import app.camera.state.ValidationOutcome
import app.view.setClickListener
import viewmodel.ConfirmationViewModel
import java.io.IOException
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * Acts as its own TextureView listener so the instruction video can start once the surface exists.
 * It is also a LivenessStateListener, and passes itself to the host's result listener in
 * onLivenessSessionResult so liveness outcomes reach onLivenessResult.
 */
@StabilityInferred(parameters = 0)
internal class OnBoardingFragment : FreemiumLogoSupportFragment(),
    LivenessStateListener,
    TextureView.SurfaceTextureListener {

    /**
     * Comes from the host activity, not created here; updateOnBoardingState asks it whether a
     * front or back step is recordable.
     */
    private lateinit var cameraCroppingViewModel: CameraCroppingViewModel
    /**
     * Null until onViewCreated copies it from the main view model; every log call goes through ?.
     * so a missing handler only drops the entry.
     */
    private var loggingHandler: GallazaInternalLoggingHandlerUseCase? = null
    /**
     * Created in initViewFactory; setupFlowHandlers registers session callbacks on it, and
     * onDestroy dismisses any dialogs it still shows.
     */
    private var onBoardingViewFactory: GallazaDialogController? = null
    /**
     * Rebuilt by setupInstructionAdapter on each step update that shows a video.
     */
    private lateinit var onBoardingInstructionRecyclerViewAdapter: InstructionAdapter
    private lateinit var gallazaMainViewModel: GallazaMainViewModel
    /**
     * Scoped to this fragment, while the liveness view model above it is taken from the activity's
     * ViewModelProvider and so is shared across the host.
     */
    private lateinit var confirmationViewModel: ConfirmationViewModel
    private lateinit var livenessesViewModel: LivenessViewModel
    private lateinit var backButton: ImageView
    private var helpButton: AppCompatImageView? = null
    private lateinit var onBoardingTitle: TextView
    private lateinit var onBoardingDescription: TextView
    private var instructionsTitle: TextView? = null
    private var instructionRecyclerView: RecyclerView? = null
    private lateinit var onBoardingContinueButton: Button
    /**
     * Replaced each time the surface becomes available; the previous instance is released first.
     */
    private var mediaPlayer: MediaPlayer? = null
    private var documentImageView: ImageView? = null
    private var documentVideoContainer: ConstraintLayout? = null
    private var documentTextureView: TextureView? = null
    private var progressBar: ProgressBar? = null
    /**
     * Kept so onDestroy can cancel the endlessly repeating progress animation.
     */
    private var progressAnimator: ObjectAnimator? = null

    /**
     * Enabled from construction, so back presses take the same route as the on-screen back button.
     */
    private val backPressedCallback: OnBackPressedCallback =
        object : OnBackPressedCallback(true) {
            @SuppressLint("LongLogTag")
            override fun handleOnBackPressed() {
                executeMainActivityAction()
            }
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ) = inflater.inflate(LayoutRes.fragment_onboarding, container, false)

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling a running ObjectAnimator also fires onAnimationEnd, so the listener set in
        // progressAnimation resets the bar to 0 here.
        progressAnimator?.cancel()
        mediaPlayer?.release()
        onBoardingViewFactory?.dismissDialogs()
        loggingHandler?.logEvent(GallazaLoggingTypeEnum.ONBOARDING.tag, "onDestroy")
    }

    override fun getBackPressedCallback(): OnBackPressedCallback {
        return backPressedCallback
    }

    override fun onResume() {
        super.onResume()
        loggingHandler?.logEvent(GallazaLoggingTypeEnum.ONBOARDING.tag, "onResume")
    }

    @ExperimentalUnitApi
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        livenessesViewModel =
            ViewModelProvider(requireActivity()).get(LivenessViewModel::class.java)
        confirmationViewModel =
            ViewModelProvider(this).get(ConfirmationViewModel::class.java)
        // The host must be both GallazaMainActivity and DIProvidingBaseActivity, otherwise these
        // casts throw ClassCastException.
        gallazaMainViewModel = (activity as GallazaMainActivity).mainViewModel
        cameraCroppingViewModel = (activity as DIProvidingBaseActivity).documentViewModel

        loggingHandler = gallazaMainViewModel.internalLoggingHandler

        // bindViews reads gallazaMainViewModel, so it must run after the assignments above.
        bindViews(view)
        // bindViews has already run, so the observers registered from here can write to the bound
        // views.
        setupContinueButtonState()
        observeStepState()
        applyFreemiumLogo(gallazaMainViewModel.flowDataStore?.partnerInfo, view)
        // Must run before setupFlowHandlers: that method reaches the factory through ?. and would
        // register nothing while it is still null.
        initViewFactory()
        setupFlowHandlers()
    }

    /**
     * Called once the TextureView's surface exists; this fragment is only set as the listener for
     * video steps in updateOnBoardingState. Releasing any earlier player first means a recreated
     * surface never leaves two players running.
     */
    override fun onSurfaceTextureAvailable(p0: SurfaceTexture, p1: Int, p2: Int) {
        try {
            mediaPlayer?.release()
            mediaPlayer = MediaPlayer()

            // Picks the clip by step. FACE in retake mode gets the short face clip, any other FACE
            // step the full one, steps needing the trusted service their own clip, and all other
            // steps the default document clip. progressAnimation uses the same branches to pick
            // its duration, so each clip pairs with one bar duration.
            val instructionsVideoPath = when {
                gallazaMainViewModel.getCurrentStepName() == Step.FACE.jsonName && gallazaMainViewModel.retakeMode -> Uri.parse(
                    "android.resource://${requireContext().packageName}/${RawRes.face_instructions_short}"
                )

                gallazaMainViewModel.getCurrentStepName() == Step.FACE.jsonName -> Uri.parse(
                    "android.resource://${requireContext().packageName}/${RawRes.face_instructions}"
                )

                gallazaMainViewModel.flowDataStore?.requiresTrustedService(gallazaMainViewModel.getCurrentStepName()!!) == true -> {
                    Uri.parse("android.resource://${requireContext().packageName}/${RawRes.document_trusted_instructions}")
                }

                else -> Uri.parse("android.resource://${requireContext().packageName}/${RawRes.document_instructions}")
            }

            // setDataSource can throw IOException, IllegalArgumentException, SecurityException or
            // IllegalStateException; each is caught below and only logged, so playback never
            // starts in that case.
            mediaPlayer?.setDataSource(requireContext(), instructionsVideoPath)

            // Wraps the texture in a Surface so the player renders into the TextureView.
            mediaPlayer?.setSurface(Surface(p0))
            mediaPlayer?.isLooping = true
            // Preparation is asynchronous; playback and the progress bar both start in the
            // prepared callback, so the bar's first pass begins with the clip.
            mediaPlayer?.prepareAsync()
            mediaPlayer?.setOnPreparedListener { _ ->
                mediaPlayer?.start()
                progressBar?.let { progressAnimation(it) }
            }
        } catch (iae: IllegalArgumentException) {
            // Each catch logs the message and the stack trace under the camera-session tag;
            // nothing is rethrown.
            loggingHandler?.logEvent(
                GallazaLoggingTypeEnum.CAMERASESSION.tag,
                "instructionError - ${iae.message}"
            )
            loggingHandler?.logEvent(
                GallazaLoggingTypeEnum.CAMERASESSION.tag,
                "instructionTrace - ${iae.stackTrace}"
            )
        } catch (se: SecurityException) {
            loggingHandler?.logEvent(
                GallazaLoggingTypeEnum.CAMERASESSION.tag,
                "instructionError - ${se.message}"
            )
            loggingHandler?.logEvent(
                GallazaLoggingTypeEnum.CAMERASESSION.tag,
                "instructionTrace - ${se.stackTrace}"
            )
        } catch (ise: IllegalStateException) {
            loggingHandler?.logEvent(
                GallazaLoggingTypeEnum.CAMERASESSION.tag,
                "instructionError - ${ise.message}"
            )
            loggingHandler?.logEvent(
                GallazaLoggingTypeEnum.CAMERASESSION.tag,
                "instructionTrace - ${ise.stackTrace}"
            )
        } catch (e: IOException) {
            loggingHandler?.logEvent(
                GallazaLoggingTypeEnum.CAMERASESSION.tag,
                "instructionError - ${e.message}"
            )
            loggingHandler?.logEvent(
                GallazaLoggingTypeEnum.CAMERASESSION.tag,
                "instructionTrace - ${e.stackTrace}"
            )
        }
    }

    override fun onSurfaceTextureSizeChanged(p0: SurfaceTexture, p1: Int, p2: Int) {}

    /**
     * Returning false tells the TextureView not to release the SurfaceTexture itself after this
     * callback.
     */
    override fun onSurfaceTextureDestroyed(p0: SurfaceTexture) = false

    override fun onSurfaceTextureUpdated(p0: SurfaceTexture) {}

    /**
     * Turns one step update into screen state. It adjusts and publishes the title, works out the
     * countdown length and the button label, and builds the center image and instructions. It then
     * renders the compose host, mirrors the texts into the classic views, and either enables the
     * button or starts the video path.
     */
    private fun updateOnBoardingState(response: CurrentStepUIViewModel) {
        when (response.cameraSessionTitleV2) {
            is StepTitle.StepDefinedTitle -> when {
                // For front and back steps the description is overwritten in place on the
                // StepDefinedTitle object, so the response instance itself now carries the chosen
                // resource. The choice follows isStepRecordable for the current document step.
                response.currentStep == Step.FRONT.jsonName || response.currentStep == Step.BACK.jsonName -> {
                    // getCurrentDocument() is asserted non-null, so this branch throws if the
                    // store has no current document.
                    val isRetakeMode = cameraCroppingViewModel.isStepRecordable(
                        gallazaMainViewModel.currentDocumentStore.getCurrentDocument()!!.getCurrentStep()
                    )
                    if (isRetakeMode) {
                        (response.cameraSessionTitleV2 as StepTitle.StepDefinedTitle).apply {
                            resDescriptionFullPart = ResourceIds.resId2131952012
                        }
                    } else {
                        (response.cameraSessionTitleV2 as StepTitle.StepDefinedTitle).apply {
                            resDescriptionFullPart = ResourceIds.resId2131952013
                        }
                    }
                }
                // FACE always gets one fixed description; steps matching neither branch keep the
                // description they arrived with.
                response.currentStep == Step.FACE.jsonName -> {
                    (response.cameraSessionTitleV2 as StepTitle.StepDefinedTitle).apply {
                        resDescriptionFullPart = ResourceIds.resId2131952187
                    }
                }
            }
            is StepTitle.AdditionalStepDefinedTitle -> {
                // Additional steps replace the title with one built again for the current step.
                response.cameraSessionTitleV2 = gallazaMainViewModel.resolveCameraInstructions().cameraSessionTitleV2
            }
            else -> {}
        }

        // Published before the compose resources are built; those take the same currentStepState
        // holder and read the title back from it.
        confirmationViewModel.currentStepState.value = response.cameraSessionTitleV2

        // The value is used as a count of seconds: it fills the **x** placeholder in the button
        // label and sets where setupButtonTimer starts counting down.
        val seconds =
            confirmationViewModel.getStepTitle(
                response.currentStep,
                gallazaMainViewModel.flowDataStore!!.partnerInfo
            )

        // FACE and LIVENESS share one label. Other steps use a separate label when
        // requiresTrustedService returns true, and the default label when it returns false or the
        // flow store is null.
        val button =
            if (response.currentStep == Step.FACE.jsonName || response.currentStep == Step.LIVENESS.jsonName) {
                getString(ResourceIds.resId2131951922)
            } else {
                gallazaMainViewModel.flowDataStore?.requiresTrustedService(response.currentStep)
                    ?.let {
                        if (it) getString(ResourceIds.resId2131951934)
                        else getString(ResourceIds.resId2131951928)
                    } ?: getString(ResourceIds.resId2131951928)
            }

        val image = confirmationViewModel.createOnBoardingCenterImage(
            response.currentStep,
            requireContext(),
            gallazaMainViewModel.flowDataStore!!,
            gallazaMainViewModel.currentDocumentStore.getCurrentDocument()!!
        )

        // When the flow store is null the trusted-service flag falls back to false; the
        // partner-info argument, though, asserts the store is non-null.
        val instructions = InstructionTextBuilder.buildInstructions(
            requireContext(),
            response.currentStep,
            gallazaMainViewModel.flowDataStore!!.partnerInfo.zoomLiveliness,
            gallazaMainViewModel.flowDataStore?.requiresTrustedService(gallazaMainViewModel.getCurrentStepName()!!) ?: false
        )

        // The button titles pair the countdown label, with **x** replaced by the seconds value (5
        // turns **x** into 5), with the plain continue label. onContinueClicked is passed in as
        // the click action.
        val compiledViewModel =
            StaticCameraOnBoardingComposeViewResources(
                confirmationViewModel.currentStepState,
                image,
                button,
                instructions,
                OnBoardingButtonTitles(
                    getString(ResourceIds.resId2131951914).replace(
                        "**x**",
                        seconds.toString()
                    ),
                    getString(ResourceIds.resId2131951913)
                ),
                ::onContinueClicked
            )
        // The fragment's root view is cast to ViewGroup so the compose content can be added to it.
        showHostOnBoarding(requireView() as ViewGroup, compiledViewModel)

        // Reads the title back from the compose resources so the classic views show the same text.
        // AdditionalStepDefinedTitle passes resource ids to setText directly, while
        // StepDefinedTitle resolves them with getString first.
        when (compiledViewModel.title.value) {
            is StepTitle.AdditionalStepDefinedTitle -> {
                val titleData = compiledViewModel.title.value as StepTitle.AdditionalStepDefinedTitle
                onBoardingTitle.setText(titleData.resTitle)
                onBoardingDescription.setText(titleData.resDescriptionFullPart)
            }

            is StepTitle.StepDefinedTitle -> {
                val stepTitleData = compiledViewModel.title.value as StepTitle.StepDefinedTitle
                onBoardingTitle.text =
                    getString(stepTitleData.resTitle)
                onBoardingDescription.text =
                    getString(stepTitleData.resDescriptionFullPart)
            }

            else -> {}
        }

        instructionsTitle?.text = compiledViewModel.instructionDescriptionsTitle

        // An image step enables the button at once and hides the video container. A video step
        // leaves the button to the countdown, fills the instruction list and waits for the surface
        // before playing. INVISIBLE rather than GONE keeps the hidden view's space in the layout.
        when (compiledViewModel.documentCenterImageUiViewModel) {
            is OnBoardingCenterImageUIViewModel.DocumentImage -> {
                documentImageView?.setImageDrawable(
                    ContextCompat.getDrawable(
                        requireContext(),
                        (compiledViewModel.documentCenterImageUiViewModel as OnBoardingCenterImageUIViewModel.DocumentImage).resId
                    )
                )
                // Posting Enabled here lets image steps skip the countdown entirely.
                confirmationViewModel.buttonState.value =
                    Event(CameraOnBoardingScreenButtonState.Enabled)

                documentImageView?.visibility = View.VISIBLE
                documentVideoContainer?.visibility = View.INVISIBLE
            }

            is OnBoardingCenterImageUIViewModel.DocumentVideo -> {
                // The countdown runs in the fragment's lifecycleScope, so it stops when that scope
                // is cancelled on destroy.
                lifecycleScope.launch {
                    setupButtonTimer(
                        seconds,
                        getString(ResourceIds.resId2131951914).replace(
                            "**x**",
                            seconds.toString()
                        )
                    )
                }

                setupInstructionAdapter(response)

                // Setting the listener is what leads to playback: onSurfaceTextureAvailable builds
                // the player once the surface is ready.
                documentTextureView?.surfaceTextureListener = this

                documentImageView?.visibility = View.INVISIBLE
                documentVideoContainer?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Only a FACE step with zoomLiveliness true starts a liveness session. A null flag or any
     * other step opens the current step's camera.
     */
    private fun onContinueClicked() {
        val zoomLiveliness = gallazaMainViewModel.flowDataStore?.partnerInfo?.zoomLiveliness
        if (zoomLiveliness == true && gallazaMainViewModel.getCurrentStepName() == Step.FACE.jsonName) {
            startLivenessSession()
        } else {
            gallazaMainViewModel.openCurrentCamera()
        }
    }

    /**
     * Disabled shows its timeLeftTitle in the disabled colors and blocks taps; Enabled restores
     * the continue label, the enabled text color and the drawable background.
     */
    private fun setupContinueButtonState() {
        confirmationViewModel.buttonState.observe(viewLifecycleOwner, EventObserver { buttonState ->
            when (buttonState) {
                is CameraOnBoardingScreenButtonState.Disabled -> {
                    onBoardingContinueButton.isEnabled = false
                    onBoardingContinueButton.text = buttonState.timeLeftTitle
                    onBoardingContinueButton.setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            ColorRes.button_disabled_text
                        )
                    )
                    // A flat background color replaces any drawable background; the Enabled branch
                    // puts the drawable back.
                    onBoardingContinueButton.setBackgroundColor(
                        ContextCompat.getColor(
                            requireContext(),
                            ColorRes.button_disabled_background
                        )
                    )
                }

                CameraOnBoardingScreenButtonState.Enabled -> {
                    onBoardingContinueButton.text = getString(ResourceIds.resId2131951913)
                    onBoardingContinueButton.setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            ColorRes.button_enabled_text
                        )
                    )
                    onBoardingContinueButton.isEnabled = true
                    onBoardingContinueButton.background = ContextCompat.getDrawable(
                        requireContext(),
                        DrawableRes.continue_button_background
                    )
                }
            }
        })
    }

    @ExperimentalUnitApi
    private fun observeStepState() {
        // Null updates are ignored; each non-null step model rebuilds the whole screen through
        // updateOnBoardingState.
        gallazaMainViewModel.cameraInstructions().observe(viewLifecycleOwner) { response ->
            response?.let { resultModel ->
                updateOnBoardingState(resultModel)
            }
        }
    }

    private fun setupFlowHandlers() {
        // The first callback handles a finished session. It runs the host's face capture handler,
        // reports a successful upload for the current step with the given skipAnalysis flag,
        // navigates on, and then posts the face-liveness UI event. The second callback handles a
        // retake by repeating the continue action.
        onBoardingViewFactory?.observeSessionState(
            { _, skipAnalysis ->
                val activity = (activity as GallazaActivity)
                activity.faceCaptureHandler.execute()
                gallazaMainViewModel.gallazaFlowManager?.onPhotoUploaded(PhotoUploadResultModel(true), gallazaMainViewModel.getCurrentStepName()!!, skipAnalysis)
                gallazaMainViewModel.navigate()
                gallazaMainViewModel.faceLivenessUiLiveData.value = Event(true)
            },
            {
                Logger.debug("retakeButton pressed glareBlur")
                onContinueClicked()
            })
    }

    private fun initViewFactory() {
        // Needs the main view model already assigned, since that is passed to the controller here.
        onBoardingViewFactory =
            GallazaDialogController(
                requireContext(),
                viewLifecycleOwner,
                layoutInflater,
                gallazaMainViewModel
            )
    }

    /**
     * Marks the camera session inactive, then subscribes to the liveness state. Removing this
     * owner's earlier observers first keeps repeated continue taps from stacking observers that
     * would each handle every state change.
     */
    private fun startLivenessSession() {
        gallazaMainViewModel.setCameraSessionActive(false)
        livenessesViewModel.getStateLiveData().removeObservers(viewLifecycleOwner)
        livenessesViewModel.getStateLiveData().observe(viewLifecycleOwner) { it ->
            onLivenessSessionResult(it)
        }
    }

    /**
     * Only on the FRONT step does back leave the capture flow. The use case's answer picks the
     * target: most are reached by setting a flag or posting an event on the main view model, and
     * CloseSDK runs the host's cameraPermissions action. Any other step runs the host's
     * frameProcessor instead.
     */
    private fun executeMainActivityAction() {
        if (gallazaMainViewModel.getCurrentStepName() == Step.FRONT.jsonName) {
            when (gallazaMainViewModel.handleBackActionFromOnBoardingViewUseCase.execute()) {
                BackNavigationFromConfirmationViewEnum.NavigateToCountrySelection -> gallazaMainViewModel.setInitialAgreementFlag(
                    true
                )

                BackNavigationFromConfirmationViewEnum.NavigateToDocumentSelection -> gallazaMainViewModel.setTermsAccepted(
                    true
                )

                BackNavigationFromConfirmationViewEnum.CloseSDK -> (activity as GallazaMainActivity).cameraPermissions.execute()

                BackNavigationFromConfirmationViewEnum.NavigateToProviderSelection -> gallazaMainViewModel.openProviderLogin().value =
                    Event(true)

                BackNavigationFromConfirmationViewEnum.NavigateToQuestionnaire -> gallazaMainViewModel.openQuestionnaire().value =
                    Event(true)

                else -> {}
            }
        } else {
            (activity as GallazaActivity).frameProcessor.execute()
        }
    }

    /**
     * Counts from waitingTime down to 0, waiting the configured delay before each value, so the
     * first update arrives one delay in. For waitingTime 3, the values 3, 2 and 1 each post a
     * Disabled state and 0 posts Enabled, four delays in total. For a positive value, the first
     * character of its decimal text goes to replaceCharacter with label b, so 12 passes '1'.
     */
    private suspend fun setupButtonTimer(waitingTime: Int, b: String) {
        (waitingTime downTo 0).toList().asFlow()
            .onEach { delay(ConstsOnBoardingView.cameraOnBoardingDescriptionUpdateDelay) }.collect {
                if (it > 0) {
                    val convertedString =
                        StringCharHelper.replaceCharacter(b, it.toString().toCharArray()[0])
                    confirmationViewModel.buttonState.value =
                        Event(CameraOnBoardingScreenButtonState.Disabled(convertedString))
                } else {
                    confirmationViewModel.buttonState.value =
                        Event(CameraOnBoardingScreenButtonState.Enabled)
                }
            }
    }

    /**
     * Loading tells the host's result listener that loading began. Initialized binds that listener
     * to the view lifecycle, with this fragment as the LivenessStateListener. Failure shows a
     * server error, and any other state is ignored.
     */
    private fun onLivenessSessionResult(livenessSessionResult: LivenessSessionResult) {
        when (livenessSessionResult) {
            LivenessSessionResult.Loading -> {
                (activity as GallazaMainActivity).resultListener?.onLoadingStarted()
            }

            is LivenessSessionResult.Initialized -> {
                (activity as? GallazaMainActivity)?.resultListener?.bindLifecycle(
                    viewLifecycleOwner,
                    this
                )
            }

            is LivenessSessionResult.Failure -> {
                // Guards the requireActivity call below, which throws once the fragment is
                // detached.
                if (activity != null) {
                    gallazaMainViewModel.showGallazaError(
                        GallazaError(
                            GallazaErrorResponse(
                                ErrorMessageResources.serverErrorMessage(),
                                ErrorMessageResources.errorMessage(requireActivity(), ErrorMessageResources.serverErrorMessage()),
                            ),
                            true,
                            1200
                        )
                    )
                }
            }

            else -> {}
        }
    }

    private fun bindViews(view: View) {
        backButton = view.findViewById(IdRes.back_button)
        onBoardingTitle = view.findViewById(IdRes.onboarding_title)
        onBoardingDescription = view.findViewById(IdRes.onboarding_description)
        instructionRecyclerView = view.findViewById(IdRes.instructions_recycler_view)
        onBoardingContinueButton = view.findViewById(IdRes.continue_button)
        documentTextureView = view.findViewById(IdRes.instructions_texture_view)
        instructionsTitle = view.findViewById(IdRes.instructions_title)
        documentImageView = view.findViewById(IdRes.document_image_view)
        progressBar = view.findViewById(IdRes.progress_bar)
        documentVideoContainer = view.findViewById(IdRes.video_container)

        backButton.setClickListener { executeMainActivityAction() }
        onBoardingContinueButton.setClickListener {
            onContinueClicked()
        }
        helpButton = view.findViewById(IdRes.help_button)

        // The help button is only ever made visible here; otherwise it keeps the visibility set by
        // the layout.
        if (gallazaMainViewModel.isSettingsValid()) {
            helpButton?.visibility = View.VISIBLE
        }
        helpButton?.setClickListener {
            gallazaMainViewModel.openLanguageSelection().value = Event(true)
        }
        // Shows a close icon when the use case says back from the FRONT step would close the flow,
        // so the icon reflects that answer.
        if (gallazaMainViewModel.getCurrentStepName() == Step.FRONT.jsonName) {
            if (gallazaMainViewModel.handleBackActionFromOnBoardingViewUseCase.execute() == BackNavigationFromConfirmationViewEnum.CloseSDK) {
                backButton.setImageResource(DrawableRes.close_icon)
            }
        }
        // Until a countdown starts, the button shows the countdown label with the **x**
        // placeholder removed.
        onBoardingContinueButton.text =
            getString(ResourceIds.resId2131951914).replace("**x**", "")
    }

    /**
     * Fills the bar linearly from 0 to 10000 and restarts without end, one pass per duration. The
     * base duration is divided by the system animator duration scale, which defaults to 1, so the
     * real pass time stays as chosen. With scale 0.5, the 16000 ms default becomes 32000, which
     * the system scales back to 16000 ms.
     */
    private fun progressAnimation(progressbar: ProgressBar) {
        val animationSpeed =
            Settings.Global.getFloat(
                requireContext().contentResolver,
                Settings.Global.ANIMATOR_DURATION_SCALE,
                1.0f
            )

        // Durations in milliseconds follow the same branches as the clip choice in
        // onSurfaceTextureAvailable: 6500 for a face retake, 8000 for face, 12000 for
        // trusted-service steps and 16000 otherwise.
        val duration = when {
            gallazaMainViewModel.getCurrentStepName() == Step.FACE.jsonName -> {
                if (gallazaMainViewModel.retakeMode) {
                    6500L
                } else {
                    8000L
                }
            }

            gallazaMainViewModel.flowDataStore?.requiresTrustedService(gallazaMainViewModel.getCurrentStepName()!!) == true -> {
                12000L
            }

            else -> {
                16000L
            }
        }

        // Create the ObjectAnimator with the calculated duration
        progressAnimator = ObjectAnimator.ofInt(
            progressbar,
            "progress",
            0,
            10000
        ).apply {
            this.duration = (duration / animationSpeed).toLong()
            interpolator = LinearInterpolator()
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART

            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    // Do nothing
                }

                // With INFINITE repeat this only runs when the animation is cancelled, as in
                // onDestroy, and it resets the bar to 0 with animation.
                override fun onAnimationEnd(animation: Animator) {
                    progressbar.setProgress(0, true)
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
        }

        progressAnimator?.start()
    }

    /**
     * Rebuilds the instruction texts with the same inputs updateOnBoardingState uses, and shows
     * them as a vertical list.
     */
    private fun setupInstructionAdapter(response: CurrentStepUIViewModel) {
        val instructions = InstructionTextBuilder.buildInstructions(
            requireContext(),
            response.currentStep,
            gallazaMainViewModel.flowDataStore!!.partnerInfo.zoomLiveliness,
            gallazaMainViewModel.flowDataStore?.requiresTrustedService(gallazaMainViewModel.getCurrentStepName()!!) ?: false
        )
        onBoardingInstructionRecyclerViewAdapter = InstructionAdapter(instructions)
        val layoutManager = LinearLayoutManager(activity)
        instructionRecyclerView?.adapter = onBoardingInstructionRecyclerViewAdapter
        instructionRecyclerView?.layoutManager = layoutManager
        instructionRecyclerView?.isNestedScrollingEnabled = false
        // Consume all touches so the instruction list stays static
        instructionRecyclerView?.setOnTouchListener { _, _ -> true }
    }

    /**
     * Success shows the given message through the host's result listener. Failure asks that
     * listener to retry and, when the response reports success == false, posts a Liveness-typed
     * ValidationOutcome.Failure to photoUploadError. That failure carries the message, the
     * continue and retry flags and the parsed error identifier. A null response, or success that
     * is not false, posts nothing. Timeout cancels, then retries.
     */
    override fun onLivenessResult(livenessSessionResponseState: LivenessSessionResponseState) {
        when (livenessSessionResponseState) {
            is LivenessSessionResponseState.LivenessSessionSuccess -> {
                (activity as? GallazaMainActivity)?.resultListener?.showMessage(
                    livenessSessionResponseState.messageRes
                )
            }

            is LivenessSessionResponseState.LivenessSessionFailure -> {
                (activity as? GallazaMainActivity)?.resultListener?.onRetry()

                val model = livenessSessionResponseState.response
                if (model != null && model.success == false) {
                    gallazaMainViewModel.photoUploadError().value =
                        ValidationOutcome.Failure(
                            model.errorMessage,
                            model.canContinue,
                            model.canRetry,
                            PhotoErrorParser.parseErrorIdentifier(
                                model.errorIdentifier
                            ),
                            PhotoValidationStepType.Liveness
                        )
                }
            }

            is LivenessSessionResponseState.LivenessSessionTimeout -> {
                (activity as? GallazaMainActivity)?.resultListener?.onCancel()
                (activity as? GallazaMainActivity)?.resultListener?.onRetry()
            }

            else -> {}
        }
    }
}
