/*
 * Runs the document camera screen for one flow step, on top of the behaviour inherited from
 * DocumentCameraFragment. onCreateView inflates the layout and binds the views, then onViewCreated
 * wires the click listeners, the LiveData observers, the watermark and the close icon, in that
 * order. Each step emitted by cameraInstructions() goes through onStepChanged, which sets the
 * title, instruction text, frame ratio, crop layout and the upload flags. proceedWithCapture later
 * reads those flags to pick between a choice dialog, the PDF picker and the image picker. System
 * back and the on-screen back button both end in executeMainActivityAction.
 */
package app.camera

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.camera.core.CameraSelector
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.widget.ImageViewCompat
import app.flow.DocumentUploadHandler
import com.google.android.material.appbar.AppBarLayout
import com.gallaza.gallazaSdk.api.logging.GallazaLoggingTypeEnum
import com.gallaza.gallazaSdk.camerasession.commoncamerasession.domain.model.event.HandleBackActionFromCameraSessionEnum
import com.gallaza.gallazaSdk.core.presentation.view.GallazaMainActivity
import com.gallaza.gallazaSdk.idenfycore.presentation.models.InstructionEnum
import app.cropping.ButtonState
import dialogs.DialogBuilder
import dialogs.DialogResolver
import b1.DisplayUtils.dpToPx
import app.view.setClickListener
import documenttype.FlowState
import documenttype.Step2
import app.ui.instruction.InstructionVideoController
import util.log.Logger
import app.ids.ColorRes
import app.ids.DrawableRes
import app.ids.IdRes
import app.ids.LayoutRes
import app.ids.ResourceIds
import ui.viewmodel.CurrentStepUIViewModel
import ui.viewmodel.StepTitle

class DocumentCameraFragment2 : DocumentCameraFragment() {

    private lateinit var rootLayout: CoordinatorLayout
    private lateinit var uploadImageButtonV2: AppCompatImageView
    private lateinit var gallazaMainRootAppBarV2: AppBarLayout
    private lateinit var bottomActionButtonsV2: View

    private lateinit var documentTitleV2: TextView

    private var dialog: AlertDialog? = null

    private var watermarkView: ImageView? = null

    private lateinit var instructionsDialogFeature: InstructionVideoController

    /**
     * Returned by getBackPressedCallback and created enabled (true), so a system back press runs
     * executeMainActivityAction while this callback is registered.
     */
    private val backPressedCallback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
        @SuppressLint("LongLogTag")
        override fun handleOnBackPressed() {
            executeMainActivityAction()
        }
    }

    /**
     * Positive button of the upload choice dialog: it closes the dialog, then opens the image
     * picker through requestDeniedPermission.
     */
    private val positiveDialogListener: (DialogInterface, Int) -> Unit = { dialog, _ ->
        dialog.dismiss()
        requestDeniedPermission()
    }

    /**
     * Negative button of the upload choice dialog: it closes the dialog, then opens the PDF picker
     * through startPermissionRequest.
     */
    private val negativeDialogListener: (DialogInterface, Int) -> Unit = { dialog, _ ->
        dialog.dismiss()
        startPermissionRequest()
    }


    /**
     * Resolves the color resource against the view's own context and applies it as one tint for
     * every drawable state.
     */
    private fun tintImageView(imageView: ImageView, colorRes: Int) {
        ImageViewCompat.setImageTintList(
            imageView,
            ColorStateList.valueOf(
                ContextCompat.getColor(imageView.context, colorRes)
            )
        )
    }

    /**
     *
     * Processes step states in [CurrentStepUIViewModel]
     * @param currentStepUIViewModel additional step UI information
     *
     */
    private fun applyStepState(currentStepUIViewModel: CurrentStepUIViewModel) {

        // do nothing, because fragment is detached
        if (activity == null) {
            return
        }

        // GONE takes the upload button out of the layout entirely, while the preview and rectangle
        // below use INVISIBLE, which keeps their space so the layout does not shift.
        if (currentStepUIViewModel.shouldShowUploadButton) {
            uploadImageButtonV2.visibility = View.VISIBLE
        } else {
            uploadImageButtonV2.visibility = View.GONE
        }

        if (currentStepUIViewModel.isRectangleVisibleInCamera) {
            getCameraPreviewView()?.visibility = View.VISIBLE
            imageView.visibility = View.VISIBLE
        } else {
            getCameraPreviewView()?.visibility = View.INVISIBLE
            imageView.visibility = View.INVISIBLE
        }

        // If flowDataStore is null this check is skipped. If the current step needs the trusted
        // service, documentUi is dismissed.
        gallazaMainViewModel.flowDataStore?.let {
            if (it.requiresTrustedService(currentStepUIViewModel.currentStep)) {
                documentUi?.dismiss()
            }
        }

    }


    /**
     * Defined titles resolve a string resource. Undefined titles use their preformatted text.
     * Additional-step titles also write their description into titleView. Any other variant leaves
     * the current text unchanged.
     */
    private fun showDocumentTitle(currentTitle: StepTitle) {

        when (currentTitle) {
            is StepTitle.StepDefinedTitle -> {
                documentTitleV2.text =
                    resources.getString(currentTitle.resTitle)
            }
            is StepTitle.StepUndefinedTitle -> {
                documentTitleV2.text =
                    currentTitle.customFormattedUnknownStepTitle
            }
            is StepTitle.AdditionalStepDefinedTitle -> {
                documentTitleV2.setText(currentTitle.resTitle)
                titleView?.setText(currentTitle.resDescriptionFullPart)
            }
            else -> {
                // do nothing
            }
        }
    }


    /**
     * A null ButtonState is ignored, so the capture button keeps its last look. Otherwise the
     * background, icon tint, color filter and enabled flag all follow takePhotoButtonEnabled.
     */
    private fun updateSubmitButton(it: ButtonState?) {
        it?.let {
            if (it.takePhotoButtonEnabled)
                takePhotoFabV2.backgroundTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(
                        requireContext(),
                        ColorRes.colorEnabledBackground
                    )
                )
            else {
                takePhotoFabV2.backgroundTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(
                        requireContext(),
                        ColorRes.colorDisabledBackground
                    )
                )
            }

            // One color resource is used for both the icon tint and the button's color filter, so
            // the two always match.
            val icon =
                if (it.takePhotoButtonEnabled) ColorRes.colorEnabled else ColorRes.colorDisabled
            tintImageView(takePhotoFabIconV2, icon)
            takePhotoFabV2.setColorFilter(ContextCompat.getColor(requireContext(), icon))
            takePhotoFabV2.isEnabled = it.takePhotoButtonEnabled
        }
    }

    /**
     * The on-screen back arrow takes the same path as a system back press.
     */
    private fun onBackButtonClicked(view: View) {
        executeMainActivityAction()
    }


    /**
     * Null emissions are ignored. The instruction text and title are set first. Then come the
     * frame ratio, the secondary image, the crop layout, the upload flags and the visibility in
     * applyStepState, and the click listeners are set last.
     */
    private fun onStepChanged(currentStepUIViewModel: CurrentStepUIViewModel?) {

        if (currentStepUIViewModel == null) {
            return
        }

        updateInstructionText()
        showDocumentTitle(currentStepUIViewModel.cameraSessionTitleV2)

        setDocumentFrameRatio(currentStepUIViewModel.documentCameraFrameRatio)

        // The instruction icon is shown only for the generic document and face instructions and
        // hidden when no instruction is needed. Any other result leaves its visibility as it was.
        when (gallazaMainViewModel.translateInstruction(currentStepUIViewModel.instructionEnum)) {
            InstructionEnum.INSTRUCTION_NOT_NEEDED -> {
                secondaryImage?.visibility = View.GONE
            }
            InstructionEnum.DOCUMENT_GENERIC -> {
                secondaryImage?.visibility = View.VISIBLE
            }
            InstructionEnum.FACE_GENERIC -> {
                secondaryImage?.visibility = View.VISIBLE
            }
            else -> {

            }
        }


        // The root view and the bottom button bar are both passed in, so the crop layout can be
        // scheduled against the space they leave.
        cameraCroppingViewModel.scheduleCropLayout(view, bottomActionButtonsV2)

        // cameraStarted and frameDetected hold this step's PDF-upload and picture-upload
        // permissions, and proceedWithCapture reads them when the upload button is pressed.
        useRectangle = currentStepUIViewModel.isRectangleVisibleInCamera
        cameraStarted = currentStepUIViewModel.canUploadPDFAdditionalStep
        frameDetected = currentStepUIViewModel.canUploadPictureAdditionalStep

        applyStepState(currentStepUIViewModel)

        // Runs on every step change, so the back, camera-switch and instruction listeners are
        // assigned again each time.
        setupCameraSwitchAndInstructions()
    }

    /**
     * Shows the camera switch icon and the instruction text, then keeps imageView in step with
     * cameraPreviewVisible. Null values leave imageView unchanged.
     */
    private fun observePreviewVisibility() {
        cameraIcon?.visibility = View.VISIBLE
        titleView?.visibility = View.VISIBLE
        gallazaMainViewModel.cameraPreviewVisible().observe(viewLifecycleOwner) {
            it?.let { visible ->
                imageView.visibility = if (visible) View.VISIBLE else View.INVISIBLE
            }
        }
    }

    /**
     * Called from onCreateView, so every lateinit view is set before onViewCreated registers
     * listeners and observers that read them.
     */
    private fun bindViews(rootView: View) {
        rootLayout = rootView.findViewById(IdRes.rootLayout)
        previewView = rootView.findViewById(IdRes.previewView)
        overlayLayout = rootView.findViewById(IdRes.overlayLayout)
        cameraIcon = rootView.findViewById(IdRes.cameraIcon)
        flashView = rootView.findViewById(IdRes.flashView)
        secondaryImage = rootView.findViewById(IdRes.secondaryImage)
        bottomActionButtonsV2 = rootView.findViewById(IdRes.bottomActionButtons)
        gallazaMainRootAppBarV2 = rootView.findViewById(IdRes.appBarLayout)
        // Raises the app bar above the preview and overlay siblings inside the CoordinatorLayout,
        // so it draws on top and receives touches first.
        gallazaMainRootAppBarV2.bringToFront()
        uploadImageButtonV2 = rootView.findViewById(IdRes.uploadImageButton)
        takePhotoFabV2 = rootView.findViewById(IdRes.takePhotoFab)
        takePhotoFabIconV2 = rootView.findViewById(IdRes.takePhotoFabIcon)
        documentTitleV2 = rootView.findViewById(IdRes.documentTitle)
        backImageDefault = rootView.findViewById(IdRes.backImageDefault)
        imageView = rootView.findViewById(IdRes.imageView)
        cameraContainer = rootView.findViewById(IdRes.cameraContainer)
        frameStyle = -2
        titleView = rootView.findViewById(IdRes.titleView)
        // The !! throws if the layout has no cameraContainer id.
        cameraContainer!!.visibility = View.VISIBLE
    }

    /**
     * Opens the PDF picker with REQUEST_FILE_SELECTION. Nothing happens when filePicker is null.
     */
    private fun startPermissionRequest() {
        gallazaMainViewModel.filePicker?.pickPdf(activity, DocumentUploadHandler.REQUEST_FILE_SELECTION)
    }


    /**
     * A custom step that allows both PDF and picture gets the choice dialog. A custom step that
     * allows only PDF opens the PDF picker. Every other case, including non-custom steps or PDF
     * not allowed, opens the image picker.
     */
    private fun proceedWithCapture() {
        if (currentStep is Step2.CustomStep && cameraStarted && frameDetected) {
            openPermissionDialog()
        } else if (currentStep is Step2.CustomStep && cameraStarted && !frameDetected) {
            startPermissionRequest()
        } else {
            requestDeniedPermission()
        }
    }

    /**
     * Opens the image picker with REQUEST_TAKE_PHOTO. Nothing happens when filePicker is null.
     */
    private fun requestDeniedPermission() {
        gallazaMainViewModel.filePicker?.pickImage(activity, DocumentUploadHandler.REQUEST_TAKE_PHOTO)
    }

    private fun setupClickListeners() {

        takePhotoFabV2.setClickListener {
            onTakePictureClicked()
        }

        uploadImageButtonV2.setClickListener {
            // Recording stops before the picker opens. Once attached, image availability is set to
            // false, save-fragments is turned on and the main activity is locked, all before
            // proceedWithCapture runs.
            stopRecording()
            if (activity != null) {
                gallazaMainViewModel.setImageAvailable(false)
                gallazaMainViewModel.setSaveFragments(true)
                (activity as GallazaMainActivity).isLocked = true
                proceedWithCapture()
            }
        }


        // Each tap flips the current flash state.
        flashView?.setClickListener {
            setFlashEnabled(!isFlashEnabled())
        }

    }


    /**
     * For named steps the text is chosen in priority order: recordable, then trusted service, then
     * the default. Other step types leave the text as it is. The !! throws when no current
     * document is set.
     */
    private fun updateInstructionText() {
        gallazaMainViewModel.currentDocumentStore.getCurrentDocument()!!.let { flowState: FlowState ->
            val step = flowState.getCurrentStep()

            if (step is Step2.NamedStep) {
                if (cameraCroppingViewModel.isStepRecordable(step)) {
                    titleView?.text = getString(ResourceIds.recordableStepInstruction)
                } else if (gallazaMainViewModel.flowDataStore?.requiresTrustedService(step.name) == true) {
                    titleView?.text = getString(ResourceIds.trustedServiceInstruction)
                } else {
                    titleView?.text = getString(ResourceIds.defaultStepInstruction)
                }
            }
        }
    }


    /**
     * Needs viewLifecycleOwner, so it can only run once the view exists, as it does in
     * onViewCreated. onDestroy checks isInitialized before releasing it.
     */
    private fun initInstructionsFeature() {
        instructionsDialogFeature = InstructionVideoController(
            requireContext(),
            viewLifecycleOwner,
            layoutInflater,
            gallazaMainViewModel,
            loggingHandlerUseCase
        )
    }

    private fun setupCameraSwitchAndInstructions() {

        backImageDefault.setOnClickListener {
            onBackButtonClicked(it)
        }

        cameraIcon?.setClickListener {
            // The capture button is disabled and its icon dimmed to 0.4 alpha while the camera
            // rebinds.
            takePhotoFabV2.isEnabled = false
            takePhotoFabIconV2.alpha = 0.4f
            // Front switches to back. Back, or any other value, switches to front.
            if (lensFacing == CameraSelector.LENS_FACING_FRONT) {
                lensFacing = CameraSelector.LENS_FACING_BACK
                loggingHandlerUseCase?.logEvent(
                    GallazaLoggingTypeEnum.CAMERALOG.tag,
                    "cameraX switched to back"
                )
            } else {
                lensFacing = CameraSelector.LENS_FACING_FRONT
                loggingHandlerUseCase?.logEvent(
                    GallazaLoggingTypeEnum.CAMERALOG.tag,
                    "cameraX switched to front"
                )
                // When switching to the front lens, flash is turned off, but only if the flash
                // control is visible.
                flashView?.let {
                    if (it.visibility == View.VISIBLE) {
                        setFlashEnabled(false)
                    }
                }
            }
            // Rebinds the preview with the new lensFacing.
            initCameraPreview()
        }

        secondaryImage?.setClickListener {
            instructionsDialogFeature.show()
        }
    }



    private fun openPermissionDialog() {
        // Kept in the dialog field so onDestroy can dismiss it if it is still showing.
        dialog = DialogResolver.resolve(
            DialogBuilder.build(
                activity = requireContext(),
                titleRes = ResourceIds.uploadChoiceTitle,
                messageRes = ResourceIds.uploadChoiceMessage,
                positiveTextRes = ResourceIds.uploadChoicePositive,
                negativeTextRes = ResourceIds.uploadChoiceNegative,
                negativeListener = negativeDialogListener,
                positiveListener = positiveDialogListener
            )
        )

        dialog?.show()
    }

    /**
     * Greys out the capture button at once as feedback, before the capture runs.
     */
    private fun onTakePictureClicked() {
        tintImageView(takePhotoFabIconV2, ColorRes.colorDisabled)
        takePhotoFabV2.backgroundTintList = ColorStateList.valueOf(
            ContextCompat.getColor(
                requireContext(),
                ColorRes.colorDisabledBackground
            )
        )
        // Logging and capture happen only while the fragment is attached.
        if (activity != null) {
            loggingHandlerUseCase?.logEvent(
                GallazaLoggingTypeEnum.CAMERASESSION.tag,
                "takePicturePressed - ${currentStep.name}"
            )
            onTakePhotoClick()
        }
    }

    private fun executeMainActivityAction() {
        gallazaMainViewModel.run {
            internalLoggingHandler.logEvent(
                GallazaLoggingTypeEnum.CAMERASESSION.tag,
                "onBackPressed - ${currentStep.name}"
            )

            // CloseSDK runs the host activity's cameraPermissions action. Any other result calls
            // closeListener.onClosed(true), and the !! throws if no CloseListener is set, for
            // example after onDestroyView clears it.
            when (handleCameraSessionBackActionUseCase.execute()) {
                HandleBackActionFromCameraSessionEnum.CloseSDK -> {
                    (activity as GallazaMainActivity).cameraPermissions.execute()
                }
                else -> {
                    closeListener!!.onClosed(true)
                }
            }
        }
    }

    /**
     * Uses the same use case as the back action, so the close icon appears only when back would
     * close the SDK; otherwise the layout's default icon stays.
     */
    private fun updateCloseIcon() {
        if (gallazaMainViewModel.handleCameraSessionBackActionUseCase.execute() == HandleBackActionFromCameraSessionEnum.CloseSDK)
            backImageDefault.setImageResource(DrawableRes.closeIcon)
    }

    private fun addWatermark() {
        // The watermark is added only when partnerInfo exists and the SDK is not white-labeled.
        gallazaMainViewModel.flowDataStore?.partnerInfo?.takeIf { !it.isSdkWhiteLabeled }?.let {
            watermarkView = ImageView(requireContext()).apply {
                setImageResource(DrawableRes.watermarkLogo)
            }

            view?.let { container ->
                if (ViewCompat.isLaidOut(container) && !container.isLayoutRequested) {
                    val layoutParams = LinearLayout.LayoutParams(
                        dpToPx(100), dpToPx(50)
                    ).apply {
                        // The view is 100×50 dp. Its top margin is 85% of the container height
                        // minus 58 dp (its 50 dp height plus 8 dp), so its bottom edge sits 8 dp
                        // above the 85% line. Example at density 1 with height 2000: 1700 − 58 =
                        // 1642, so the bottom is at 1692.
                        setMargins(
                            dpToPx(8), (container.measuredHeight * 0.85).toInt() - dpToPx(58), 0, 0
                        )
                    }
                    watermarkView?.apply {
                        setLayoutParams(layoutParams)
                        // Alpha 130 of 255 draws the logo about half transparent.
                        imageAlpha = 130
                    }
                    rootLayout.addView(watermarkView)
                } else {
                    container.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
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
                            // The listener removes itself on its first call, so the watermark is
                            // added only once.
                            v.removeOnLayoutChangeListener(this)
                            val layoutParams = LinearLayout.LayoutParams(
                                dpToPx(100), dpToPx(50)
                            ).apply {
                                setMargins(
                                    dpToPx(8),
                                    (v.measuredHeight * 0.85).toInt() - dpToPx(58),
                                    0,
                                    0
                                )
                            }
                            watermarkView?.apply {
                                setLayoutParams(layoutParams)
                                imageAlpha = 130
                            }
                            rootLayout.addView(watermarkView)
                        }
                    })
                }
            }
        }
    }


    /**
     * stateStream drives the capture button. imageAvailable enables or disables the upload button,
     * and null values are ignored.
     */
    private fun observeUploadEnabled() {
        cameraCroppingViewModel.stateStream.observe(viewLifecycleOwner) { buttonState ->
            updateSubmitButton(buttonState)
        }

        gallazaMainViewModel.imageAvailable().observe(viewLifecycleOwner) {
            it?.let { visible ->
                uploadImageButtonV2.isEnabled = visible
            }
        }
    }

    private fun observeStepState() {
        gallazaMainViewModel.apply {
            cameraInstructions().observe(viewLifecycleOwner) {
                // Every step emitted by cameraInstructions is handed to onStepChanged.
                onStepChanged(it)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Stores the host as closeListener only if it implements CloseListener.
        if (context is CloseListener) {
            closeListener = context
        }
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Inflated without attaching to the container; the views are bound before the view is
        // returned.
        rootView = inflater.inflate(
            LayoutRes.documentCamera, container,
            false
        )
        bindViews(rootView!!)
        return rootView
    }

    /**
     * Dismisses any open dialog, releases the instruction controller only if it was created, and
     * cancels cameraController.
     */
    override fun onDestroy() {
        super.onDestroy()
        Logger.debug("onDestroyDocumentCameraSession")

        dialog?.dismiss()
        if (::instructionsDialogFeature.isInitialized) {
            instructionsDialogFeature.release()
        }
        cameraController?.cancel()
        loggingHandlerUseCase?.logEvent(
            event = GallazaLoggingTypeEnum.CAMERASESSION.tag, "onDestroy - Document"
        )
    }


    override fun onDestroyView() {
        Logger.error(this::class.java.simpleName)

        // Drops pending mainHandler callbacks before the views go away, so none run against a
        // destroyed view.
        mainHandler.removeCallbacksAndMessages(null)
        super.onDestroyView()
        releaseCamera()

        // Cleared here so a later back action cannot reach the host through a stale listener.
        closeListener = null
        cameraContainer?.apply {
            for (i in 0 until childCount) {
                if (getChildAt(i) != null) {
                    removeViewAt(i)
                }
            }
            cameraContainer = null
        }
    }

    override fun onDetach() {
        super.onDetach()
        if (closeListener != null) {
            closeListener = null
        }
    }

    /**
     * Stops recording, resets the next and retake pressed flags, and pauses angle detection with
     * the session timeout stopped. onResume enables it again.
     */
    override fun onPause() {
        super.onPause()
        stopRecording()
        gallazaMainViewModel.setNextButtonPressed(false)
        gallazaMainViewModel.setRetakeButtonPressed(false)
        gallazaMainViewModel.documentAngleDetectionUseCase.pauseDocumentAngleDetection(stopSessionTimeOut = true)
        Logger.debug("onPauseDocumentCameraSession")
    }

    override fun bindUseCases() {
        super.bindUseCases()

        // Refreshes the instruction text for the current document step after the base class binds
        // its use cases.
        updateInstructionText()
    }

    override fun getBackPressedCallback(): OnBackPressedCallback = backPressedCallback

    override fun onResume() {
        super.onResume()

        // For trusted-service steps this loads the angle models, shows the trusted instruction and
        // marks the crop state ready. It also hides the overlay image and preview view while
        // keeping the capture button visible.
        gallazaMainViewModel.flowDataStore?.let {
            if (it.requiresTrustedService(currentStep.name)) {
                gallazaMainViewModel.documentAngleDetectionUseCase.initDocumentAngleDetectionModels()
                titleView?.text = getString(ResourceIds.trustedServiceInstruction)
                cameraCroppingViewModel.setStateReady()
                imageView.visibility = View.INVISIBLE
                getCameraPreviewView()?.visibility = View.INVISIBLE
                takePhotoFabV2.visibility = View.VISIBLE
                takePhotoFabIconV2.visibility = View.VISIBLE
            }
        }

        // Angle detection is enabled on every resume, whatever the step.
        gallazaMainViewModel.documentAngleDetectionUseCase.enableDocumentAngleDetection()
    }

    override fun onStart() {
        super.onStart()
        Logger.debug("onStartDocumentCameraSession")
    }

    override fun onStop() {
        super.onStop()
        Logger.debug("onStopDocumentCameraSession")
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set to true first so the upload button starts enabled. Listeners and observers follow,
        // and the watermark and close icon come last.
        gallazaMainViewModel.setImageAvailable(true)

        initInstructionsFeature()

        setupClickListeners()
        observePreviewVisibility()
        observeUploadEnabled()
        observeStepState()
        observeViewModel()
        addWatermark()
        updateCloseIcon()
    }

}
