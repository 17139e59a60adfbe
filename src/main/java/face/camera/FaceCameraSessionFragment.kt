/*
 * Runs the face capture camera screen: it binds the layout's views, wires observers on the shared
 * view models, and turns each face detection result into UI state for the oval frame, instruction
 * icon, status text, progress bar and capture button. onCreateView inflates and binds the views.
 * onViewCreated then builds the detection handler and instruction controller, sets listeners and
 * observers, and adds the logo. Detection results arrive in onFaceDetectionResult. A face held
 * inside the oval steps a status kept in faceAuthenticationInfoStore until SUCCESS stops detection
 * and captures. Any other result resets that status and disables capture. The back gesture and the
 * back image share one back action.
 */
package face.camera

import app.cropping.ButtonState

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatImageView
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.view.doOnPreDraw
import androidx.core.widget.ImageViewCompat

import app.flow.DocumentUploadHandler
import app.ui.instruction.InstructionVideoController

import com.google.android.material.appbar.AppBarLayout
import com.google.common.util.concurrent.ListenableFuture
import com.gallaza.gallazaSdk.api.logging.GallazaLoggingTypeEnum
import com.gallaza.gallazaSdk.camerasession.commoncamerasession.domain.model.event.HandleBackActionFromCameraSessionEnum
import com.gallaza.gallazaSdk.camerasession.facecamerasession.ui.uiviewmodels.FaceDetectionResultModel
import com.gallaza.gallazaSdk.core.presentation.view.BaseMainActivity
import com.gallaza.gallazaSdk.core.presentation.view.DIProvidingBaseActivity
import com.gallaza.gallazaSdk.core.presentation.view.GallazaActivity
import com.gallaza.gallazaSdk.faceauthentication.domain.models.QuickFaceDetectionStatus
import com.gallaza.gallazaSdk.idenfycore.models.documentTypeData.Step
import com.gallaza.gallazaSdk.idenfycore.presentation.models.InstructionEnum
import com.gallaza.gallazaSdk.uicomponents.GallaZaTextView

import detection.FaceDetectionHandler
import display.px
import events.Event
import sdk.R
import ui.viewmodel.CurrentStepUIViewModel
import util.log.Logger
import app.view.setClickListener

/**
 * Properties not declared here, such as takePhotoFabV2, statusText, faceFrameView, previewView and
 * the view models, are assigned or read as shared state with the superclass. The class is open so
 * that setupFeatures, initCameraPreview2, executeMainActivityAction and updateBackButtonIcon can
 * be replaced.
 */
open class FaceCameraSessionFragment : FaceCaptureFragment() {
    /**
     * Set in bindViews; addPoweredByLogo adds the logo view to it, so bindViews must run before
     * that call.
     */
    protected lateinit var rootLayout: CoordinatorLayout

    private lateinit var uploadImageButtonV2: AppCompatImageView
    private lateinit var documentTitleV2: TextView
    private lateinit var bottomActionButtonsV2: View
    private lateinit var gallazaMainRootAppBarV2: AppBarLayout
    private lateinit var instructionDialogButton: ImageView
    /**
     * These three come from findViewById into nullable properties, and every use goes through a
     * safe call, so a layout without them only skips those updates.
     */
    private var backButton: AppCompatImageView? = null
    private var instructionIcon: ImageView? = null
    private var progressBar: ProgressBar? = null
    /**
     * Stays null unless the partner flag is exactly false, so it is not always present.
     */
    protected var poweredByLogo: ImageView? = null
    /**
     * Assigned in setupFeatures. onDestroy checks isInitialized first because onDestroy can run
     * even if onViewCreated never got that far.
     */
    protected lateinit var instructionsDialogFeature: InstructionVideoController
    /**
     * Enabled from construction and returned by getBackPressedCallback, so the system back action
     * takes the same path as the back image click.
     */
    private val backPressedCallback =
        object : OnBackPressedCallback(true) {
            @SuppressLint("LongLogTag")
            override fun handleOnBackPressed() {
                executeMainActivityAction()
            }
        }

    /**
     * Adds the logo only when isSdkWhiteLabeled is false; null, from missing flow data or partner
     * info, also skips it. The 100x50 logo sits 85% down the root view, less 58.px. For example, a
     * measured height of 2000 gives 1700 minus 58.px as the top margin, with 8.px on the left.
     */
    private fun addPoweredByLogo() {
        val isPartnerWhiteLabeled = gallazaMainViewModel.flowDataStore?.partnerInfo?.isSdkWhiteLabeled
        if (isPartnerWhiteLabeled == false) {
            poweredByLogo = ImageView(requireContext())
            poweredByLogo?.setImageResource(R.drawable.powered_by_logo)

            view?.let {
                // A laid-out view with no pending layout already has a valid measuredHeight.
                // Otherwise the height would be 0, so the placement waits for the next layout
                // pass.
                if (it.isLaidOut && !it.isLayoutRequested) {
                    val layoutParams =
                        LinearLayout.LayoutParams(100.px, 50.px).apply {
                            // below 58 is 50px logo + 8pixel bottom margin
                            val topHeightMargin = (it.measuredHeight * 0.85).toInt() - 58.px
                            setMargins(8.px, topHeightMargin, 0, 0)
                        }
                    poweredByLogo?.layoutParams = layoutParams
                    poweredByLogo?.imageAlpha = 130
                    rootLayout.addView(poweredByLogo)
                } else {
                    val layoutChangeListener =
                        object : View.OnLayoutChangeListener {
                            override fun onLayoutChange(
                                v: View,
                                left: Int,
                                top: Int,
                                right: Int,
                                bottom: Int,
                                oldLeft: Int,
                                oldTop: Int,
                                oldRight: Int,
                                oldBottom: Int,
                            ) {
                                // Removing the listener first makes the logo be added only once.
                                // Without it, every later layout change would add another copy to
                                // rootLayout.
                                v.removeOnLayoutChangeListener(this)
                                val layoutParams =
                                    LinearLayout.LayoutParams(100.px, 50.px).apply {
                                        // below 58 is 50px logo + 8pixel bottom margin
                                        val topHeightMargin = (v.measuredHeight * 0.85).toInt() - 58.px
                                        setMargins(8.px, topHeightMargin, 0, 0)
                                    }
                                poweredByLogo?.layoutParams = layoutParams
                                poweredByLogo?.imageAlpha = 130
                                rootLayout.addView(poweredByLogo)
                            }
                        }
                    it.addOnLayoutChangeListener(layoutChangeListener)
                }
            }
        }
    }

    /**
     * Both observers are tied to viewLifecycleOwner, so they stop with the view. A null button
     * state is dropped inside updateBottomButtonState, and a null enabled flag leaves the upload
     * button unchanged.
     */
    private fun observeUploadButtonEnabled() {
        cameraCroppingViewModel.stateStream.observe(viewLifecycleOwner) { buttonState ->
            updateBottomButtonState(buttonState)
        }
        gallazaMainViewModel.imageAvailable().observe(viewLifecycleOwner) { isEnabled ->
            if (isEnabled != null) {
                uploadImageButtonV2.isEnabled = isEnabled
            }
        }
    }

    /**
     * Runs on each non-null step emission. In the face authentication flow the instruction button
     * is always hidden. Otherwise its visibility follows the translated instruction, and values
     * other than the three matched ones leave it as it was.
     */
    private fun observeCurrentStep() {
        gallazaMainViewModel.cameraInstructions().observe(viewLifecycleOwner) { currentStepUIViewModel ->
            if (currentStepUIViewModel != null) {
                // Hide custom instruction button for explicit face authentication flow.
                if (gallazaMainViewModel
                        .gallazaSettings
                        .faceAuthenticationInitialization
                        .isFaceAuthentication
                ) {
                    instructionDialogButton.visibility = View.GONE
                } else {
                    val instruction =
                        gallazaMainViewModel.translateInstruction(currentStepUIViewModel.instructionEnum)
                    when (instruction) {
                        InstructionEnum.INSTRUCTION_NOT_NEEDED -> {
                            instructionDialogButton.visibility = View.GONE
                        }
                        InstructionEnum.DOCUMENT_GENERIC,
                        InstructionEnum.FACE_GENERIC -> {
                            instructionDialogButton.visibility = View.VISIBLE
                        }
                        else -> {}
                    }
                }

                // statusText is looked up here because bindViews never assigns it. This needs
                // rootView to be non-null, which holds while this view-lifecycle observer is
                // active, since onDestroyView clears rootView.
                statusText = rootView!!.findViewById(R.id.status_text)
                showDefaultTexts()
                progressBar?.visibility = View.GONE
                updateUploadButtonVisibility(currentStepUIViewModel)
                // Hands the root view and bottom bar to the cropping view model on every step
                // change, so the crop layout follows the current step.
                cameraCroppingViewModel.scheduleCropLayout(view, bottomActionButtonsV2)
            }
        }
    }

  /**
   * Capture goes through takePicturePressed. Upload stops recording, marks image availability
   * false, asks for fragments to be saved and locks the activity before opening the picker with
   * REQUEST_TAKE_PHOTO.
   */
  private fun setupButtonListeners() {
    takePhotoFabV2.setClickListener { takePicturePressed() }
    uploadImageButtonV2.setClickListener {
      stopRecording()
      gallazaMainViewModel.uploadImageTracker.onUploadPressed()
      // With no activity, only the recording stop and the tracker call happen. The cast requires
      // the host to be a DIProvidingBaseActivity, or it throws.
      if (activity != null) {
        gallazaMainViewModel.setImageAvailable(false)
        gallazaMainViewModel.setSaveFragments(true)
        (activity as DIProvidingBaseActivity).isLocked = true
        gallazaMainViewModel.filePicker?.pickImage(activity, DocumentUploadHandler.REQUEST_TAKE_PHOTO)
      }
    }
  }

  /**
   * Used when a face is inside the oval but detection is inactive or retries are exhausted. It
   * re-enables capture at full opacity, hides and zeroes the progress bar, and restores the
   * default frame, icon and message.
   */
  private fun showResetProgressState() {
    takePhotoFabIconV2.alpha = 1.0f
    takePhotoFabV2.isEnabled = true
    progressBar?.visibility = View.GONE
    progressBar?.progress = 0
    faceFrameView?.setImageResource(R.drawable.face_frame_default)
    instructionIcon?.tintImageView(R.color.icon_tint)
    instructionIcon?.setImageResource(R.drawable.icon_default)
    instructionIcon?.visibility = View.VISIBLE
    statusText?.text = getString(R.string.face_inside_oval)
    (statusText as? GallaZaTextView)?.setCustomFont(activity, "hkgrotesk_bold.ttf", null)
    statusText?.textSize = 14.0f
  }

  /**
   * Same reset as showResetProgressState, but with the success message and title. It is shown just
   * before initCameraPreview2 runs on SUCCESS.
   */
  private fun showSuccessState() {
    takePhotoFabIconV2.alpha = 1.0f
    takePhotoFabV2.isEnabled = true
    progressBar?.visibility = View.GONE
    progressBar?.setProgress(0, true)
    faceFrameView?.setImageResource(R.drawable.face_frame_default)
    instructionIcon?.tintImageView(R.color.icon_tint)
    instructionIcon?.setImageResource(R.drawable.icon_default)
    instructionIcon?.visibility = View.VISIBLE
    statusText?.text = getString(R.string.face_capture_success)
    (statusText as? GallaZaTextView)?.setCustomFont(activity, "hkgrotesk_bold.ttf", null)
    documentTitleV2.text = getString(R.string.face_capture_success_title)
    statusText?.textSize = 14.0f
  }

  /**
   * Only sets texts. It is called on each step emission, so it overwrites any result message until
   * the next detection result arrives.
   */
  private fun showDefaultTexts() {
    statusText?.text = getString(R.string.face_not_detected)
    documentTitleV2.text = getString(R.string.face_camera_title)
  }

  /**
   * The back image goes through the shared back action. The backButton click flips
   * cameraLensFacing between 0 and 1, and any other value becomes 0. It then rebuilds the preview
   * with capture disabled and dimmed to 0.4 until a detection result or state update enables it
   * again.
   */
  private fun setupClickListeners() {
    backImageDefault.setOnClickListener {
      executeMainActivityAction()
    }
    backButton?.setClickListener {
      takePhotoFabV2.isEnabled = false
      takePhotoFabIconV2.alpha = 0.4f
      cameraLensFacing = if (cameraLensFacing == 0) 1 else 0
      initCameraPreview()
    }
    instructionDialogButton.setClickListener {
      instructionsDialogFeature.show()
    }
  }

  /**
   * Turns a fraction into a percentage: 0.1 becomes 10. The capture button is dimmed to 0.5 and
   * disabled while progress shows. The instruction icon gets its warning look but is hidden.
   */
  private fun showProgress(progress: Double) {
    takePhotoFabIconV2.alpha = 0.5f
    takePhotoFabV2.isEnabled = false
    progressBar?.visibility = View.VISIBLE
    progressBar?.setProgress((progress * 100).toInt(), true)
    faceFrameView?.setImageResource(R.drawable.face_frame_progress)
    instructionIcon?.tintImageView(R.color.icon_warning_tint)
    instructionIcon?.setImageResource(R.drawable.icon_warning)
    instructionIcon?.visibility = View.GONE
    statusText?.text = getString(R.string.face_capture_in_progress)
    (statusText as? GallaZaTextView)?.setCustomFont(activity, "hkgrotesk_bold.ttf", null)
    statusText?.textSize = 14.0f
  }

  /**
   * Resolves the color from the view's own context, so it works on any ImageView attached to a
   * context.
   */
  private fun ImageView.tintImageView(colorRes: Int) {
    ImageViewCompat.setImageTintList(this@tintImageView, ColorStateList.valueOf(ContextCompat.getColor(this.context, colorRes)))
  }

  /**
   * Runs as the future's listener on the main executor, so get() reads an already completed
   * result. It unbinds every use case from the camera provider.
   */
  private fun initCameraProvider(cameraProviderFuture: ListenableFuture<ProcessCameraProvider>) {
    val cameraProvider = cameraProviderFuture.get()
    cameraProvider.unbindAll()
  }

  /**
   * The button color follows takePhotoButtonEnabled. Its enabled state does too, but only when
   * face detection is off. A null state changes nothing.
   */
  private fun updateBottomButtonState(buttonState: ButtonState?) {
    if (buttonState == null) return

    takePhotoFabV2.backgroundTintList =
      if (buttonState.takePhotoButtonEnabled) {
        ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.button_enabled_background))
      } else {
        ColorStateList.valueOf(
          ContextCompat.getColor(requireContext(), R.color.button_disabled_background),
        )
      }
    val iconColor =
      if (buttonState.takePhotoButtonEnabled) {
        R.color.button_enabled_tint
      } else {
        R.color.button_disabled_tint
      }
    takePhotoFabIconV2.tintImageView(iconColor)
    takePhotoFabV2.setColorFilter(ContextCompat.getColor(requireContext(), iconColor))
    // While faces are detected, capture is disabled here, regardless of takePhotoButtonEnabled: a
    // face inside the oval enables it.
    if (gallazaMainViewModel.shouldDetectFace()) {
      takePhotoFabV2.isEnabled = false
      takePhotoFabIconV2.alpha = 0.5f
    } else {
      takePhotoFabV2.isEnabled = buttonState.takePhotoButtonEnabled
    }
  }

  /**
   * Exits early without an activity. backButton is shown by default and hidden in the face
   * authentication flow or when external capture is checked. The upload button follows the step's
   * shouldShowUploadButton flag.
   */
  private fun updateUploadButtonVisibility(currentStepUIViewModel: CurrentStepUIViewModel) {
    if (activity == null) return

    backButton?.visibility = View.VISIBLE
    if (gallazaMainViewModel
        .gallazaSettings
        .faceAuthenticationInitialization
        .isFaceAuthentication ||
      shouldCheckExternalCapture()
    ) {
      backButton?.visibility = View.GONE
    }

    if (currentStepUIViewModel.shouldShowUploadButton) {
      uploadImageButtonV2.visibility = View.VISIBLE
    } else {
      uploadImageButtonV2.visibility = View.GONE
    }
  }

  /**
   * The button turns gray at once, even if there is no activity. Logging and captureFace run only
   * while the fragment is attached.
   */
  private fun takePicturePressed() {
    takePhotoFabIconV2.tintImageView(R.color.button_disabled_tint)
    takePhotoFabV2.backgroundTintList =
      ColorStateList.valueOf(
        ContextCompat.getColor(requireContext(), R.color.button_disabled_background),
      )
    if (activity != null) {
      loggingHandlerUseCase?.logEvent(
        GallazaLoggingTypeEnum.CAMERASESSION.tag,
        "takePicturePressed - ${Step.FACE.jsonName}",
      )
      captureFace()
    }
  }

  /**
   * Both branches create a FaceDetectionHandler with this fragment as its target and the current
   * shouldDetectFace value. Only the external capture branch starts the preview here, which needs
   * previewView bound and faceAnalyzer set just before. Preview errors go to handleError.
   */
  open fun setupFeatures(view: View) {
    instructionsDialogFeature =
      InstructionVideoController(
        requireContext(),
        viewLifecycleOwner,
        layoutInflater,
        gallazaMainViewModel,
        loggingHandlerUseCase,
      )
    if (shouldCheckExternalCapture()) {
      faceAnalyzer =
        FaceDetectionHandler(
          this,
          gallazaMainViewModel.shouldDetectFace(),
          true,
          loggingHandlerUseCase,
        )
      cameraCroppingViewModel.startCameraPreview(
        previewView!!,
        this,
        faceAnalyzer!!,
      ) { error -> handleError(error) }
    } else {
      faceAnalyzer = FaceDetectionHandler(this, gallazaMainViewModel.shouldDetectFace(), false, loggingHandlerUseCase)
    }
  }

  /**
   * bindViews runs here, before onViewCreated, because everything called from onViewCreated reads
   * the lateinit views it assigns.
   */
  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View? {
    rootView = inflater.inflate(R.layout.face_camera_session, container, false)

    bindViews(rootView!!)
    return rootView
  }

  /**
   * Removes pending photoHandler work only now, not in onDestroyView, so posted photo callbacks
   * can outlive the view until the fragment is destroyed.
   */
  override fun onDestroy() {
    super.onDestroy()
    Logger.debug("onDestroyFaceCameraSessionFragment")
    if (::instructionsDialogFeature.isInitialized) {
      instructionsDialogFeature.release()
    }
    loggingHandlerUseCase?.logEvent(
      GallazaLoggingTypeEnum.CAMERASESSION.tag,
      "onDestroy - ${Step.FACE.jsonName}",
    )
    photoHandler?.removeCallbacksAndMessages(null)
  }

  /**
   * Pending mainHandler callbacks are dropped before the view goes away. The camera is released
   * and the activity's faceCaptureCallback is cleared so it no longer points at this fragment.
   * rootView is nulled last. The cast requires a DIProvidingBaseActivity host.
   */
  override fun onDestroyView() {
    Logger.error(FaceCameraSessionFragment::class.java.simpleName)
    mainHandler.removeCallbacksAndMessages(null)
    super.onDestroyView()
    releaseCamera()
    (activity as DIProvidingBaseActivity).faceCaptureCallback = null
    rootView = null
  }

  /**
   * Called on SUCCESS. It schedules the provider unbind on the main executor, stops face detection
   * so no further results advance the status, and then captures.
   */
  protected open fun initCameraPreview2() {
    val cameraProviderFuture = ProcessCameraProvider.getInstance(requireContext())
    cameraProviderFuture.addListener({ initCameraProvider(cameraProviderFuture) }, ContextCompat.getMainExecutor(requireContext()))

    gallazaMainViewModel.faceDetectionUseCase.stop()
    captureFace()
  }

  /**
   * Clears the next and retake flags and stops detection and recording on every pause. The
   * external capture preview is stopped only in that mode, through the cropping view model's
   * controller if one exists.
   */
  override fun onPause() {
    super.onPause()
    gallazaMainViewModel.setNextButtonPressed(false)
    gallazaMainViewModel.setRetakeButtonPressed(false)
    gallazaMainViewModel.faceDetectionUseCase.stop()
    stopRecording()
    if (shouldCheckExternalCapture()) {
      cameraCroppingViewModel.cameraController?.let { cameraController ->
        cameraController.stopPreview()
      }
    }
    Logger.debug("onPauseFaceCameraSessionFragment")
  }

  /**
   * Restores the enabled colors on each resume. Later detection results or button state updates
   * can change them again.
   */
  override fun onResume() {
    super.onResume()
    takePhotoFabV2.backgroundTintList = ColorStateList.valueOf(
      ContextCompat.getColor(requireContext(), R.color.button_enabled_background)
    )
    takePhotoFabIconV2.tintImageView(R.color.button_enabled_tint)
  }

  /**
   * Recording restarts only with permissions granted; without them, onStart only logs.
   */
  override fun onStart() {
    super.onStart()
    if (isPermissionsGranted) {
      startRecording()
    }
    Logger.debug("onStartFaceCameraSessionFragment")
  }

  override fun onStop() {
    super.onStop()
    Logger.debug("onStopFaceCameraSessionFragment")
  }

  override fun getBackPressedCallback(): OnBackPressedCallback = backPressedCallback

  /**
   * Logs, then acts on the use case's result. CloseSDK runs the host's cameraPermissions, and
   * NavigateToProviderSelection posts Event(true) to openDocumentSelection. Every other value runs
   * the host's frameProcessor. Each branch casts the activity to a different host type, so the
   * host must match the branch taken.
   */
  protected open fun executeMainActivityAction() {
    gallazaMainViewModel.internalLoggingHandler.logEvent(
      GallazaLoggingTypeEnum.CAMERASESSION.tag,
      "onBackPressed - ${currentStep.name}",
    )
    val handleBackPressed = gallazaMainViewModel.handleCameraSessionBackActionUseCase.execute()
    when (handleBackPressed) {
      HandleBackActionFromCameraSessionEnum.CloseSDK -> {
        (activity as BaseMainActivity).cameraPermissions.execute()
      }
      HandleBackActionFromCameraSessionEnum.NavigateToProviderSelection -> {
        gallazaMainViewModel.openDocumentSelection().value = Event(true)
      }
      else -> {
        (activity as GallazaActivity).frameProcessor.execute()
      }
    }
  }

  /**
   * Order matters: photoHandler exists before anything can post to it, and image availability is
   * set true before the upload observer starts. setupFeatures assigns instructionsDialogFeature
   * and faceAnalyzer before listeners and observers can reach them.
   */
  override fun onViewCreated(
    view: View,
    savedInstanceState: Bundle?,
  ) {
    super.onViewCreated(view, savedInstanceState)
    photoHandler = Handler(Looper.getMainLooper())
    gallazaMainViewModel.setImageAvailable(true)
    setupFeatures(view)

    addFaceFrameListener()
    setupButtonListeners()
    setupClickListeners()
    observeRecordingEvents()
    observeUploadButtonEnabled()
    observeCurrentStep()
    observeImageVisibility()

    addPoweredByLogo()
    updateBackButtonIcon(view)
  }

  /**
   * Runs once before the next draw. For a measured height of 1000 the oval becomes 700 wide. The
   * frame must sit in a ConstraintLayout, or the cast throws.
   */
  private fun addFaceFrameListener() {
    // Oval width follows the measured height of the frame.
    faceFrameView?.let { imageView ->
      imageView.doOnPreDraw {
        val targetWidthPx = (imageView.measuredHeight * 0.7).toInt()
        val layoutParams = imageView.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.width = targetWidthPx
        imageView.layoutParams = layoutParams
      }
    }
  }

  /**
   * Results are ignored while the NFC flow event holds true; peekContent reads it without
   * consuming it. When detection is active and retries are exhausted, the capture controls are
   * made visible so a photo can still be taken by hand.
   */
  override fun onFaceDetectionResult(faceDetectionResultModel: FaceDetectionResultModel) {
    val isNfcProcess = gallazaMainViewModel.nfcFlowLiveData.value
    if (isNfcProcess?.peekContent() == true) return

    if (gallazaMainViewModel.faceAuthenticationInfoStore.isDetectionActive) {
      if (gallazaMainViewModel.faceAuthenticationInfoStore.isRetriesExhausted()) {
        takePhotoFabV2.visibility = View.VISIBLE
        takePhotoFabIconV2.visibility = View.VISIBLE
      }
    }

    when (faceDetectionResultModel) {
      FaceDetectionResultModel.FaceInsideOval -> {
        // Inside the oval, the status advances only while detection is active with retries left;
        // otherwise the UI returns to the reset state.
        if (gallazaMainViewModel.faceAuthenticationInfoStore.isDetectionActive &&
          !gallazaMainViewModel.faceAuthenticationInfoStore.isRetriesExhausted()
        ) {
          // Each in-oval result steps the stored status. STARTED_LOADING shows 10% with a tick,
          // and LOADING shows getElapsedMinutes as a fraction, so 0.45 shows 45. SUCCESS resets
          // attempts and moves to capture. Other statuses leave the UI unchanged.
          val status = gallazaMainViewModel.faceAuthenticationInfoStore.advanceStatus()
          when (status) {
            QuickFaceDetectionStatus.STARTED_LOADING -> {
              showProgress(0.1)
              view?.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
            }
            QuickFaceDetectionStatus.LOADING -> {
              val progressVal = gallazaMainViewModel.faceAuthenticationInfoStore.getElapsedMinutes()
              showProgress(progressVal)
            }
            QuickFaceDetectionStatus.SUCCESS -> {
              showSuccessState()
              view?.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
              gallazaMainViewModel.faceAuthenticationInfoStore.resetAttempts()
              initCameraPreview2()
            }
            else -> {}
          }
        } else {
          showResetProgressState()
        }
      }
      // Leaving the oval resets attempts, so progress starts over from STARTED_LOADING. Capture is
      // disabled and a warning is shown.
      FaceDetectionResultModel.FaceOutsideOval -> {
        gallazaMainViewModel.faceAuthenticationInfoStore.resetAttempts()
        takePhotoFabIconV2.alpha = 0.5f
        takePhotoFabV2.isEnabled = false
        progressBar?.visibility = View.GONE
        progressBar?.progress = 0

        faceFrameView?.setImageResource(R.drawable.face_frame_warning)
        instructionIcon?.tintImageView(R.color.icon_warning_tint)
        instructionIcon?.setImageResource(R.drawable.icon_warning)
        instructionIcon?.visibility = View.VISIBLE
        statusText?.text = getString(R.string.face_outside_oval)
        (statusText as? GallaZaTextView)?.setCustomFont(activity, "hkgrotesk_bold.ttf", null)
        statusText?.textSize = 14.0f
      }
      // Same reset and warning as outside the oval; only the message differs.
      FaceDetectionResultModel.FaceNotDetected -> {
        gallazaMainViewModel.faceAuthenticationInfoStore.resetAttempts()
        takePhotoFabIconV2.alpha = 0.5f
        takePhotoFabV2.isEnabled = false
        progressBar?.visibility = View.GONE
        progressBar?.progress = 0

        faceFrameView?.setImageResource(R.drawable.face_frame_warning)
        instructionIcon?.tintImageView(R.color.icon_warning_tint)
        instructionIcon?.setImageResource(R.drawable.icon_warning)
        instructionIcon?.visibility = View.VISIBLE
        statusText?.text = getString(R.string.face_not_detected)
        (statusText as? GallaZaTextView)?.setCustomFont(activity, "hkgrotesk_bold.ttf", null)
        statusText?.textSize = 14.0f
      }
      // Failure clears retries as well as attempts, then shows and enables the capture button at
      // full opacity so a manual photo is possible. It uses the failure frame, hides the icon and
      // sets a regular font at 13 instead of bold at 14.
      FaceDetectionResultModel.FaceDetectionFailure -> {
        gallazaMainViewModel.faceAuthenticationInfoStore.clearRetries()
        gallazaMainViewModel.faceAuthenticationInfoStore.resetAttempts()
        takePhotoFabIconV2.alpha = 1.0f
        takePhotoFabV2.isEnabled = true
        takePhotoFabIconV2.visibility = View.VISIBLE
        takePhotoFabV2.visibility = View.VISIBLE
        progressBar?.visibility = View.GONE
        progressBar?.progress = 0

        faceFrameView?.setImageResource(R.drawable.face_frame_failure)
        instructionIcon?.visibility = View.GONE
        statusText?.text = getString(R.string.face_not_detected)
        (statusText as? GallaZaTextView)?.setCustomFont(activity, "hkgrotesk_regular.ttf", null)
        statusText?.textSize = 13.0f
      }
      // The distance, multi-face and closed-eyes cases each repeat the outside-oval reset with
      // their own message.
      FaceDetectionResultModel.FaceTooFarAway -> {
        gallazaMainViewModel.faceAuthenticationInfoStore.resetAttempts()
        takePhotoFabIconV2.alpha = 0.5f
        takePhotoFabV2.isEnabled = false
        progressBar?.visibility = View.GONE
        progressBar?.progress = 0

        faceFrameView?.setImageResource(R.drawable.face_frame_warning)
        instructionIcon?.tintImageView(R.color.icon_warning_tint)
        instructionIcon?.setImageResource(R.drawable.icon_warning)
        instructionIcon?.visibility = View.VISIBLE
        statusText?.text = getString(R.string.face_too_far_away)
        (statusText as? GallaZaTextView)?.setCustomFont(activity, "hkgrotesk_bold.ttf", null)
        statusText?.textSize = 14.0f
      }
      FaceDetectionResultModel.FaceTooClose -> {
        gallazaMainViewModel.faceAuthenticationInfoStore.resetAttempts()
        takePhotoFabIconV2.alpha = 0.5f
        takePhotoFabV2.isEnabled = false
        progressBar?.visibility = View.GONE
        progressBar?.progress = 0

        faceFrameView?.setImageResource(R.drawable.face_frame_warning)
        instructionIcon?.tintImageView(R.color.icon_warning_tint)
        instructionIcon?.setImageResource(R.drawable.icon_warning)
        instructionIcon?.visibility = View.VISIBLE
        statusText?.text = getString(R.string.face_too_close)
        (statusText as? GallaZaTextView)?.setCustomFont(activity, "hkgrotesk_bold.ttf", null)
        statusText?.textSize = 14.0f
      }
      FaceDetectionResultModel.TooManyFaces -> {
        gallazaMainViewModel.faceAuthenticationInfoStore.resetAttempts()
        takePhotoFabIconV2.alpha = 0.5f
        takePhotoFabV2.isEnabled = false
        progressBar?.visibility = View.GONE
        progressBar?.progress = 0

        faceFrameView?.setImageResource(R.drawable.face_frame_warning)
        instructionIcon?.tintImageView(R.color.icon_warning_tint)
        instructionIcon?.setImageResource(R.drawable.icon_warning)
        instructionIcon?.visibility = View.VISIBLE
        statusText?.text = getString(R.string.too_many_faces)
        (statusText as? GallaZaTextView)?.setCustomFont(activity, "hkgrotesk_bold.ttf", null)
        statusText?.textSize = 14.0f
      }
      FaceDetectionResultModel.EyesClosed -> {
        gallazaMainViewModel.faceAuthenticationInfoStore.resetAttempts()
        takePhotoFabIconV2.alpha = 0.5f
        takePhotoFabV2.isEnabled = false
        progressBar?.visibility = View.GONE
        progressBar?.progress = 0

        faceFrameView?.setImageResource(R.drawable.face_frame_warning)
        instructionIcon?.tintImageView(R.color.icon_warning_tint)
        instructionIcon?.setImageResource(R.drawable.icon_warning)
        instructionIcon?.visibility = View.VISIBLE
        statusText?.text = getString(R.string.eyes_closed)
        (statusText as? GallaZaTextView)?.setCustomFont(activity, "hkgrotesk_bold.ttf", null)
        statusText?.textSize = 14.0f
      }
      else -> {}
    }
  }

  /**
   * Runs the same back-action use case as the back press. Only CloseSDK swaps in back_icon; any
   * other result keeps the layout's icon.
   */
  open fun updateBackButtonIcon(view: View) {
    val backActionFromCameraSession = gallazaMainViewModel.handleCameraSessionBackActionUseCase.execute()
    if (backActionFromCameraSession == HandleBackActionFromCameraSessionEnum.CloseSDK) {
      backImageDefault.setImageResource(R.drawable.back_icon)
    }
  }

  /**
   * The capture button is disabled right after binding, so it stays off until detection or button
   * state enables it. The app bar is brought to the front so it draws above its siblings, such as
   * the preview.
   */
  protected fun bindViews(rootView: View) {
    rootLayout = rootView.findViewById(R.id.root_layout)
    backButton = rootView.findViewById(R.id.back_button)
    previewView = rootView.findViewById(R.id.preview_view)
    backImageDefault = rootView.findViewById(R.id.back_image)
    faceFrameView = rootView.findViewById(R.id.face_frame_view)
    takePhotoFabV2 = rootView.findViewById(R.id.take_photo_fab)
    takePhotoFabV2.isEnabled = false
    takePhotoFabIconV2 = rootView.findViewById(R.id.take_photo_fab_icon)
    uploadImageButtonV2 = rootView.findViewById(R.id.upload_image_button_v2)
    documentTitleV2 = rootView.findViewById(R.id.document_title_v2)
    bottomActionButtonsV2 = rootView.findViewById(R.id.bottom_action_buttons_v2)
    gallazaMainRootAppBarV2 = rootView.findViewById(R.id.gallaza_main_root_app_bar_v2)
    gallazaMainRootAppBarV2.bringToFront()
    imageView = rootView.findViewById(R.id.camera_overlay_image)
    instructionDialogButton = rootView.findViewById(R.id.instruction_dialog_button)
    instructionIcon = rootView.findViewById(R.id.instruction_icon)
    progressBar = rootView.findViewById(R.id.progress_bar)
  }
}
