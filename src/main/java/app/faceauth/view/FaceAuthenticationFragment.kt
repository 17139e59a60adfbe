/*
 * Shows the face-authentication onboarding screen and starts the chosen face check when the user
 * continues. onViewCreated first takes both view models from the host FaceAuthenticationActivity,
 * then binds the views, then sets the titles and hosts the compose onboarding content. A countdown
 * coroutine posts button states to cameraButtonStateEvents, and observeButtonState applies them,
 * so the continue button unlocks only after the waiting time. A looping instruction video plays on
 * the TextureView once its surface exists, with a repeating progress animation next to it.
 * Continue either binds this fragment as the liveness listener or posts a progress event,
 * depending on the stored authentication method.
 */
package app.faceauth.view

import adapters.InstructionAdapter
import android.animation.Animator
import android.animation.ObjectAnimator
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
import androidx.compose.ui.unit.ExperimentalUnitApi
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.gallaza.viewmodel.GallazaMainViewModel
import app.ids.R
import Si.FreemiumLogoSupportFragment
import com.gallaza.gallazaSdk.api.logging.GallazaLoggingTypeEnum
import com.gallaza.gallazaSdk.api.response.FaceAuthenticationStatus
import com.gallaza.gallazaSdk.api.ui.StaticCameraOnBoardingComposeViewResources
import com.gallaza.gallazaSdk.api.ui.showHostOnBoarding
import com.gallaza.gallazaSdk.core.presentation.view.GallazaActivity
import com.gallaza.gallazaSdk.faceauthentication.domain.models.FaceAuthenticationMethod
import com.gallaza.gallazaSdk.faceauthentication.view.FaceAuthenticationActivity
import com.gallaza.gallazaSdk.features.confirmation.consts.ConstsOnBoardingView
import com.gallaza.gallazaSdk.features.confirmation.ui.state.CameraOnBoardingScreenButtonState
import com.gallaza.gallazaSdk.features.confirmation.ui.uiviewmodel.OnBoardingButtonTitles
import com.gallaza.gallazaSdk.features.confirmation.ui.uiviewmodel.OnBoardingCenterImageUIViewModel
import com.gallaza.gallazaSdk.idenfycore.models.documentTypeData.Step
import com.gallaza.gallazaSdk.logging.domain.GallazaInternalLoggingHandlerUseCase
import events.Event
import events.EventObserver
import gallaza.faceauth.viewmodel.FaceAuthViewModel
import gallaza.ui.CounterTextFormatter
import instructions.InstructionTextBuilder
import java.io.IOException
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import liveness.LivenessSessionResponseState
import liveness2.LivenessStateListener
import textutils.StringCharHelper
import ui.viewmodel.StepTitle
import app.view.setClickListener

/**
 * Serves two roles: as LivenessStateListener it receives results after startLiveness binds it, and
 * as SurfaceTextureListener it creates the video player when the texture surface is ready.
 */
class FaceAuthenticationFragment : FreemiumLogoSupportFragment(), LivenessStateListener,
    TextureView.SurfaceTextureListener {
    /**
     * Assigned from the host activity in onViewCreated before any other setup; reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var faceAuthenticationViewModel: FaceAuthViewModel
    private lateinit var gallazaMainViewModel: GallazaMainViewModel
    private lateinit var backButton: ImageView
    private lateinit var onBoardingTitle: TextView
    private lateinit var onBoardingDescription: TextView
    private lateinit var onBoardingContinueButton: Button
    /**
     * Nullable and only made visible when the main view model reports valid settings; tapping it
     * posts a loading event.
     */
    private var headerImage: ImageView? = null
    /**
     * Recreated each time a surface becomes available; the previous instance is released first,
     * and the last one is released in onDestroy.
     */
    private var mediaPlayer: MediaPlayer? = null
    private var videoPlaceholder: ImageView? = null
    private var cameraLayout: ConstraintLayout? = null
    private var instructionsTitle: TextView? = null
    private var instructionsRecyclerView: RecyclerView? = null
    private var videoTextureView: TextureView? = null
    private var progressBar: ProgressBar? = null
    /**
     * Kept so onDestroy can cancel the infinitely repeating animation.
     */
    private var progressAnimator: ObjectAnimator? = null
    private var loggingUseCase: GallazaInternalLoggingHandlerUseCase? = null

    /**
     * Created in setupInstructions, which setupView calls; nothing reads it before then.
     */
    private lateinit var onBoardingInstructionRecyclerViewAdapter: InstructionAdapter

    /**
     * These helpers are extension functions declared inside the class, so they can reach the
     * fragment's private fields and methods.
     */
    companion object {
        // Counts down from waitingTime to 0, updating the continue button state on each tick.
        suspend fun FaceAuthenticationFragment.startCountdown(
            waitingTime: Int,
            initialText: String
        ) {
            (waitingTime downTo 0).toList().asFlow()
                .onEach { delay(ConstsOnBoardingView.cameraOnBoardingDescriptionUpdateDelay) }
                .collect { secondsLeft ->
                    if (secondsLeft > 0) {
                        // Each positive tick disables the button and passes only the first
                        // character of the count's decimal text, so 12 passes '1'. With
                        // waitingTime 3, the flow emits 3, 2, 1 and 0, each after one delay. A
                        // negative waitingTime gives an empty range and posts nothing.
                        faceAuthenticationViewModel.cameraButtonStateEvents.setValue(
                            Event(
                                CameraOnBoardingScreenButtonState.Disabled(
                                    StringCharHelper.replaceCharacter(
                                        initialText,
                                        secondsLeft.toString().toCharArray()[0]
                                    )
                                )
                            )
                        )
                    } else {
                        // Only the final tick, 0, posts Enabled, so the button unlocks after
                        // waitingTime + 1 delays.
                        faceAuthenticationViewModel.cameraButtonStateEvents.setValue(
                            Event(CameraOnBoardingScreenButtonState.Enabled)
                        )
                    }
                }
        }

        /**
         * The mp argument is ignored; the field player is started, and the progress bar animation
         * begins together with the video.
         */
        fun FaceAuthenticationFragment.onMediaPrepared(mp: MediaPlayer) {
            mediaPlayer?.start()
            progressBar?.let { startProgressAnimation(it) }
        }

        /**
         * Must run after the views are found, because backButton and onBoardingContinueButton are
         * lateinit; setupProperViews calls it right after findViewById.
         */
        fun FaceAuthenticationFragment.bindClickListeners() {
            backButton.setClickListener { handleBackPress() }
            onBoardingContinueButton.setClickListener { handleContinue() }
            headerImage?.setClickListener { faceAuthenticationViewModel.loadingEvents.setValue(Event(true)) }
        }

        /**
         * Observing with viewLifecycleOwner ties the observer to the view, so it stops when the
         * view is destroyed. It is registered before setupView starts the countdown.
         */
        fun FaceAuthenticationFragment.observeButtonState() {
            faceAuthenticationViewModel.cameraButtonStateEvents.observe(viewLifecycleOwner,
                EventObserver {
                    when (it) {
                        is CameraOnBoardingScreenButtonState.Disabled -> {
                            // Disabled shows the remaining-time title and the disabled colours;
                            // the background is set as a plain colour here.
                            onBoardingContinueButton.isEnabled = false
                            onBoardingContinueButton.text = it.timeLeftTitle
                            onBoardingContinueButton.setTextColor(
                                ContextCompat.getColor(
                                    requireContext(),
                                    R.color.onBoardingContinueButtonTextColorDisabled
                                )
                            )
                            onBoardingContinueButton.setBackgroundColor(
                                ContextCompat.getColor(
                                    requireContext(),
                                    R.color.onBoardingContinueButtonBackgroundColorDisabled
                                )
                            )
                        }

                        // Enabled restores the normal title, colours and the bg_button drawable,
                        // replacing the colour set in the Disabled branch.
                        CameraOnBoardingScreenButtonState.Enabled -> {
                            onBoardingContinueButton.text = getString(R.string.onboarding_continue)
                            onBoardingContinueButton.setTextColor(
                                ContextCompat.getColor(
                                    requireContext(),
                                    R.color.onBoardingContinueButtonTextColorEnabled
                                )
                            )
                            onBoardingContinueButton.isEnabled = true
                            onBoardingContinueButton.background =
                                ContextCompat.getDrawable(
                                    requireContext(),
                                    R.drawable.bg_button
                                )
                        }
                    }
                })
        }

        @ExperimentalUnitApi
        fun FaceAuthenticationFragment.observeFaceMatching() {
            // A true retry event resets the titles to the status text; false values are ignored.
            faceAuthenticationViewModel.retryEvents.observe(viewLifecycleOwner,
                EventObserver {
                    if (it) updateTitles()
                })
        }

        /**
         * Both the on-screen back button and the system back callback end up here. They run the
         * activity's event handler instead of popping the fragment.
         */
        fun FaceAuthenticationFragment.handleBackPress() {
            runFaceAuthentication()
        }

        fun FaceAuthenticationFragment.updateTitles() {
            showDefaultTitles()
        }

        fun FaceAuthenticationFragment.handleContinue() {
            onContinueClicked()
        }
    }

    /**
     * Enabled from construction and handed out through getBackPressedCallback, so system back
     * always goes through handleBackPress.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        @SuppressLint("LongLogTag")
        override fun handleOnBackPressed() {
            handleBackPress()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_face_authentication, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        progressAnimator?.cancel()
        mediaPlayer?.release()
        loggingUseCase?.logEvent(
            GallazaLoggingTypeEnum.FACEAUTHENTICATION.tag,
            "Intial - onDestroy"
        )
    }

    /**
     * Notifies the host's result listener each time the view is torn down; the unchecked cast
     * throws ClassCastException if the host is not a FaceAuthenticationActivity.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        (activity as FaceAuthenticationActivity).resultListener?.onFinished()
    }

    override fun getBackPressedCallback(): OnBackPressedCallback {
        return backPressedCallback
    }

    override fun onResume() {
        super.onResume()
        loggingUseCase?.logEvent(
            GallazaLoggingTypeEnum.FACEAUTHENTICATION.tag,
            "Initial - onResume"
        )
    }

    @ExperimentalUnitApi
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must come before setupProperViews, which calls isSettingsValid on this view model.
        // LiveData does not dispatch until the view lifecycle is started, so observeFaceMatching
        // can safely be registered before the views are bound.
        gallazaMainViewModel = (activity as FaceAuthenticationActivity).mainViewModel
        faceAuthenticationViewModel = (activity as FaceAuthenticationActivity).onboardingConfig
        loggingUseCase = gallazaMainViewModel.internalLoggingHandler
        observeFaceMatching()
        setupProperViews(view)
        setupView()
        backButton.setImageResource(R.drawable.ic_back)
    }

    private fun setupProperViews(view: View) {
        // Binds every view from the inflated layout; the nullable ones stay null if their id is
        // missing from the layout.
        headerImage = view.findViewById(R.id.headerImage)
        backButton = view.findViewById(R.id.backButton)
        onBoardingTitle = view.findViewById(R.id.onBoardingTitle)
        onBoardingDescription = view.findViewById(R.id.onBoardingDescription)
        instructionsRecyclerView = view.findViewById(R.id.instructionsRecyclerView)
        onBoardingContinueButton = view.findViewById(R.id.onBoardingContinueButton)
        videoTextureView = view.findViewById(R.id.videoTextureView)
        instructionsTitle = view.findViewById(R.id.instructionsTitle)
        videoPlaceholder = view.findViewById(R.id.videoPlaceholder)
        progressBar = view.findViewById(R.id.progressBar)
        cameraLayout = view.findViewById(R.id.cameraLayout)
        // When settings are not valid, the header keeps whatever visibility the layout gives it.
        if (gallazaMainViewModel.isSettingsValid()) {
            headerImage?.visibility = View.VISIBLE
        }

        // Removes the "**x**" placeholder so the button shows the countdown text without a number
        // until the first tick posts a real value.
        onBoardingContinueButton.text =
            getString(R.string.onboarding_continue_countdown).replace("**x**", "")
        bindClickListeners()
        observeButtonState()
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        try {
            // Releasing first means a surface that becomes available again does not leave the
            // earlier player running.
            mediaPlayer?.release()
            mediaPlayer = MediaPlayer()
            val uri = getVideoResource().toVideoUri(requireContext().packageName)
            mediaPlayer?.apply {
                setDataSource(requireContext(), uri)
                // Wraps the TextureView's SurfaceTexture so the decoded frames render into that
                // view.
                setSurface(Surface(surface))
                isLooping = true
                // Preparation runs in the background; playback and the progress animation start
                // only in the prepared callback.
                prepareAsync()

                setOnPreparedListener {
                    onMediaPrepared(it)
                }
            }
        } catch (e: IllegalArgumentException) {
            // Every listed failure is only logged under the CAMERASESSION tag, as a message and a
            // trace entry; the screen stays up without video.
            loggingUseCase?.logEvent(
                GallazaLoggingTypeEnum.CAMERASESSION.tag,
                "instructionError - ${e.message}"
            )
            loggingUseCase?.logEvent(
                GallazaLoggingTypeEnum.CAMERASESSION.tag,
                "instructionTrace - ${e.stackTrace}"
            )
        } catch (e: SecurityException) {
            loggingUseCase?.logEvent(
                GallazaLoggingTypeEnum.CAMERASESSION.tag,
                "instructionError - ${e.message}"
            )
            loggingUseCase?.logEvent(
                GallazaLoggingTypeEnum.CAMERASESSION.tag,
                "instructionTrace - ${e.stackTrace}"
            )
        } catch (e: IllegalStateException) {
            loggingUseCase?.logEvent(
                GallazaLoggingTypeEnum.CAMERASESSION.tag,
                "instructionError - ${e.message}"
            )
            loggingUseCase?.logEvent(
                GallazaLoggingTypeEnum.CAMERASESSION.tag,
                "instructionTrace - ${e.stackTrace}"
            )
        } catch (e: IOException) {
            loggingUseCase?.logEvent(
                GallazaLoggingTypeEnum.CAMERASESSION.tag,
                "instructionError - ${e.message}"
            )
            loggingUseCase?.logEvent(
                GallazaLoggingTypeEnum.CAMERASESSION.tag,
                "instructionTrace - ${e.stackTrace}"
            )
        }
    }

    /**
     * Updates both the shared titleState and the visible TextViews, so the two stay in step on retry
     * and on a FAILED status.
     */
    private fun showDefaultTitles() {
        // The same status text from CounterTextFormatter goes to the shared titleState and to the
        // title TextView, and the same description string goes to both.
        faceAuthenticationViewModel.titleState.value = StepTitle.AdditionalStepDefinedTitle(
            CounterTextFormatter.buildStatusText(
                requireContext(),
                gallazaMainViewModel
            ), getString(R.string.face_authentication_description)
        )

        onBoardingTitle.text = CounterTextFormatter.buildStatusText(
            requireContext(),
            gallazaMainViewModel
        )
        onBoardingDescription.text = getString(R.string.face_authentication_description)
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}

    /**
     * Returning false means the fragment, not the TextureView, is responsible for releasing the
     * SurfaceTexture.
     */
    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean = false

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}

    override fun onLivenessResult(livenessSessionResponseState: LivenessSessionResponseState) {
        // Success shows the result message and Idle does nothing. Timeout calls onCancel and then
        // onRetry through a GallazaActivity cast, and Failure calls onRetry. The safe casts turn
        // each branch into a no-op when the host has another type.
        when (livenessSessionResponseState) {
            is LivenessSessionResponseState.LivenessSessionSuccess -> {
                (activity as? FaceAuthenticationActivity)?.resultListener?.showMessage(
                    livenessSessionResponseState.messageRes
                )
            }

            is LivenessSessionResponseState.LivenessSessionIdle -> {

            }

            is LivenessSessionResponseState.LivenessSessionTimeout -> {
                (activity as? GallazaActivity)?.resultListener?.onCancel()
                (activity as? GallazaActivity)?.resultListener?.onRetry()
            }

            is LivenessSessionResponseState.LivenessSessionFailure -> {
                (activity as? FaceAuthenticationActivity)?.resultListener?.onRetry()
            }
        }
    }

    private fun setupView() {
        // The elvis check tests the liveness response first and otherwise the matching response.
        // If either exists, a status title is shown; if both are null, the default
        // face-authentication title and instruction resources are used.
        if ((faceAuthenticationViewModel.faceAuthenticationInfoStore.livenessResponse ?: faceAuthenticationViewModel.faceAuthenticationInfoStore.matchingResponse) != null)
            faceAuthenticationViewModel.titleState.value =
                StepTitle.AdditionalStepDefinedTitle(
                    CounterTextFormatter.buildStatusText(
                        requireContext(),
                        gallazaMainViewModel
                    ), getString(R.string.face_authentication_description)
                )
        else
            faceAuthenticationViewModel.titleState.value =
                StepTitle.StepDefinedTitle(
                    R.string.face_authentication_title,
                    R.string.face_authentication_instructions
                )

        // This single constant drives the button countdown text, the video UI model and the
        // countdown coroutine, so changing it changes all three together.
        val videoCountdown = ConstsOnBoardingView.cameraOnBoardingLivenessWaitingDuration
        val videoDescription = getString(R.string.onboarding_video_description)
        val isLiveness =
            faceAuthenticationViewModel.faceAuthenticationInfoStore.authMethod == FaceAuthenticationMethod.ACTIVE_LIVENESS
        // The step name is the LIVENESS json name for active liveness and the literal "FACE" for
        // every other method.
        val documentVideoUi = OnBoardingCenterImageUIViewModel.DocumentVideo(
            getVideoResource().toVideoUri(requireContext().packageName),
            ConstsOnBoardingView.cameraOnBoardingLivenessWaitingDuration,
            if (isLiveness) Step.LIVENESS.jsonName else "FACE",
            false
        )

        // Built with the same arguments that setupInstructions uses later: this list feeds the
        // compose view, and that one feeds the RecyclerView.
        val instructions =
            InstructionTextBuilder.buildInstructions(
                requireContext(),
                Step.FACE.jsonName,
                isLiveness,
                false
            )

        // Replaces the placeholder with the duration. If the duration were 5, the first title
        // would read as the countdown string with 5 in place of "**x**", and the second is the
        // plain continue text.
        val buttonTitles = OnBoardingButtonTitles(
            getString(
                R.string.onboarding_continue_countdown
            ).replace("**x**", videoCountdown.toString()),
            getString(
                R.string.onboarding_continue
            ),
        )

        // The trailing lambda is the compose view's continue action, so it takes the same path as
        // the XML button.
        val composeViewResources = StaticCameraOnBoardingComposeViewResources(
            faceAuthenticationViewModel.titleState,
            documentVideoUi,
            videoDescription,
            instructions,
            buttonTitles
        ) {
            handleContinue()
        }
        // Requires the fragment's root view to be a ViewGroup; any other root type throws
        // ClassCastException.
        showHostOnBoarding(requireView() as ViewGroup, composeViewResources)

        // A FAILED stored status overrides titleState with the status titles. Otherwise the
        // TextViews mirror whichever title variant setupView stored above.
        if (faceAuthenticationViewModel.storeFaceAuthenticationCallbackStatusImpl.result.faceAuthenticationStatus == FaceAuthenticationStatus.FAILED) {
            showDefaultTitles()
        } else {
            when (val value = faceAuthenticationViewModel.titleState.value) {
                is StepTitle.AdditionalStepDefinedTitle -> {
                    onBoardingTitle.text =
                        value.resTitle
                    onBoardingDescription.text =
                        value.resDescriptionFullPart
                }

                is StepTitle.StepDefinedTitle -> {
                    onBoardingTitle.text = getString(
                        value.resTitle
                    )
                    onBoardingDescription.text =
                        getString(value.resDescriptionFullPart)
                }

                is StepTitle.StepUndefinedTitle -> {
                }

                else -> {}
            }

            // Set only when the status is not FAILED, so after a failure the instructions title
            // keeps its layout text.
            instructionsTitle?.text =
                composeViewResources.instructionDescriptionsTitle
        }

        // Runs in the fragment's lifecycleScope, so the countdown is cancelled when the fragment
        // is destroyed, not when only its view is.
        lifecycleScope.launch {
            startCountdown(
                videoCountdown,
                getString(R.string.onboarding_continue_countdown).replace("**x**", videoCountdown.toString())
            )
        }


        setupInstructions()

        // Assigning the listener here lets onSurfaceTextureAvailable create the player once the
        // texture's surface exists.
        videoTextureView?.surfaceTextureListener = this

        // Hides the placeholder and reveals the camera layout right away, whether or not the video
        // later prepares.
        videoPlaceholder?.visibility = View.INVISIBLE
        cameraLayout?.visibility = View.VISIBLE
    }

    /**
     * Always consumes touches and disables nested scrolling, so the instruction list is
     * display-only and moves with its parent instead of scrolling on its own.
     */
    private fun setupInstructions() {
        val instructions = InstructionTextBuilder.buildInstructions(
            requireContext(),
            Step.FACE.jsonName,
            faceAuthenticationViewModel.faceAuthenticationInfoStore.authMethod == FaceAuthenticationMethod.ACTIVE_LIVENESS,
            false
        )
        onBoardingInstructionRecyclerViewAdapter = InstructionAdapter(instructions)
        val layoutManager = LinearLayoutManager(activity)
        instructionsRecyclerView?.adapter = onBoardingInstructionRecyclerViewAdapter
        instructionsRecyclerView?.layoutManager = layoutManager
        instructionsRecyclerView?.isNestedScrollingEnabled = false
        instructionsRecyclerView?.setOnTouchListener { _, _ -> true }
    }

    private fun onContinueClicked() {
        // Active liveness hands control to the result listener, and face matching posts a progress
        // event. Any other method leaves the continue action with no effect.
        when (faceAuthenticationViewModel.faceAuthenticationInfoStore.authMethod) {
            FaceAuthenticationMethod.ACTIVE_LIVENESS -> {
                startLiveness()
            }

            FaceAuthenticationMethod.FACE_MATCHING -> {
                faceAuthenticationViewModel.progressEvents.setValue(Event(true))
            }

            else -> {}
        }
    }

    private fun startProgressAnimation(progressbar: ProgressBar) {
        // Dividing by the system animator duration scale cancels its effect. With a scale of 0.5,
        // the nominal duration becomes 13000 ms, which plays as 6500 ms, so each sweep keeps a
        // fixed real-time length.
        val animatorDurationScale: Float = Settings.Global.getFloat(
            requireContext().contentResolver,
            Settings.Global.ANIMATOR_DURATION_SCALE,
            1.0f
        )


        // Sweeps the progress property from 0 to 10000 linearly, restarting forever until
        // cancelled.
        progressAnimator = ObjectAnimator.ofInt(progressbar, "progress", 0, 10000).apply {
            duration = (6500L / animatorDurationScale).toLong()
            interpolator = LinearInterpolator()
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.RESTART
            addListener(object : Animator.AnimatorListener {
                // Cancelling an Android animator also calls onAnimationEnd, so the cancel in
                // onDestroy resets the bar to 0.
                override fun onAnimationEnd(animation: Animator) {
                    progressbar.setProgress(0, true)
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
                override fun onAnimationStart(animation: Animator) {}
            })
            start()
        }
    }

    /**
     * The unchecked cast throws ClassCastException if the host is not a
     * FaceAuthenticationActivity.
     */
    private fun runFaceAuthentication() {
        (activity as FaceAuthenticationActivity).eventHandler.execute()
    }

    private fun Int.toVideoUri(packageName: String): Uri =
        Uri.parse("android.resource://$packageName/${this}")

    /**
     * Passes this fragment as the LivenessStateListener, so results are delivered to
     * onLivenessResult while the view lifecycle lasts.
     */
    private fun startLiveness() {
        (activity as FaceAuthenticationActivity).resultListener
            ?.bindLifecycle(viewLifecycleOwner, this)
    }

    private fun getVideoResource(): Int {
        val livenessMethod = faceAuthenticationViewModel.faceAuthenticationInfoStore.authMethod
        // Only ACTIVE_LIVENESS gets the liveness animation; face matching and any other method get
        // fm_animation.
        return if (livenessMethod == FaceAuthenticationMethod.ACTIVE_LIVENESS) R.raw.faceliveness_animation else R.raw.fm_animation
    }
}
