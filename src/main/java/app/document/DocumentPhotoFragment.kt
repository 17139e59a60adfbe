/*
 * Shows the result screen after a document capture and sizes its preview for either a cropped
 * image or a scanned PDF. Results arrive on the cropping view model's result stream: an empty
 * result shows the spinner, and a value is passed to dispatchState after a delay. Each branch then
 * sizes the preview, clears the stored capture and fades the content in, all through one
 * main-thread handler whose pending work is dropped in onDestroyView. Back, next and retake
 * actions go through the shared main view model, and several paths cast the host activity to
 * GallazaMainActivity.
 */
package app.document

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.R
import app.camera.state.CameraSessionResult
import app.camera.state.PhotoValidationStepType
import cameralibrary.CameraLibrary
import events.Event
import util.log.Logger
import app.mapper.DocumentStepMapper
import app.photoresult.PhotoResultHolder
import app.result.ResultWrapper
import ui.animation.FadeAnimator
import ui.animation2.showWithFade
import app.ui.instruction.GallazaDialogController
import com.github.ybq.android.spinkit.SpinKitView
import com.gallaza.gallazaSdk.api.logging.GallazaLoggingTypeEnum
import com.gallaza.gallazaSdk.camerasession.commoncamerasession.domain.model.SkipAnalysisEnum
import com.gallaza.gallazaSdk.camerasession.commoncamerasession.domain.model.event.HandleBackActionFromCameraSessionEnum
import com.gallaza.gallazaSdk.core.presentation.view.GallazaMainActivity
import com.gallaza.gallazaSdk.logging.domain.GallazaInternalLoggingHandlerUseCase
import gallaza.support.getDisplayName
import app.view.setClickListener
import androidx.core.view.doOnLayout

/**
 * Result screen for a document step; it fills the lateinit views and the base-class buttons in
 * onCreateView, and every later lifecycle callback relies on them.
 */
class DocumentPhotoFragment : DocumentPhotoResultFragment() {

    private lateinit var documentPhotoImageViewV2: ImageView
    private lateinit var documentCardViewV2: CardView
    private var documentFileNameTextView: TextView? = null
    /**
     * Set from the camera instructions' canUploadPictureAdditionalStep flag, and read in
     * dispatchState to choose between the cropped-image layout and the plain preview.
     */
    private var autoCapture: Boolean = true
    /**
     * Bound to the main looper so the delayed runnables can touch views; every runnable posted
     * here is removed in onDestroyView.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var contentView: ConstraintLayout? = null
    private var viewProgress: SpinKitView? = null
    private lateinit var retakeButtonTextViewV2: TextView
    private var textViewInfo: TextView? = null
    private var imageViewInfo: ImageView? = null
    private var textViewHint: TextView? = null
    private var cardViewHint: CardView? = null
    private var cardViewInfoStatus: CardView? = null
    private var cardViewInfo: CardView? = null

    /**
     * Waits 250 ms and then shows a generic file icon with the document's display name in place of
     * a bitmap, since a PDF result carries only a URI.
     */
    private fun loadDocumentPreview(uri: Uri, context: Context?) {
        handler.postDelayed({
            // Skips the update if the fragment was detached during the delay, because getString
            // would throw when no host is attached.
            if (!this@DocumentPhotoFragment.isAdded) return@postDelayed
            // Sets the default title first so it stays if context is null or the display-name
            // lookup fails.
            documentFileNameTextView?.text = getString(R.string.Document_Photo)

            context?.let { ctx ->
                try {
                    val actualFileName = uri.getDisplayName(ctx)
                    documentFileNameTextView?.text = actualFileName
                } catch (e: Exception) {
                    documentFileNameTextView?.text = getString(R.string.Document_Photo)
                }
                documentPhotoImageViewV2.setImageDrawable(ContextCompat.getDrawable(ctx, R.drawable.file_text))
            }

            documentPhotoImageViewV2.layoutParams.apply {
                // Fixed pixel height for the file icon; the card loses its elevation so it sits
                // flat behind the icon.
                this.height = 700
                documentCardViewV2.cardElevation = 0f
                documentPhotoImageViewV2.layoutParams = this
            }

            documentCardViewV2.setCardBackgroundColor(Color.TRANSPARENT)
            // Clears the stored capture once it is shown, so the next capture publishes a fresh
            // value.
            cameraCroppingViewModel.clearCaptureResult()

            viewProgress?.visibility = View.INVISIBLE
            contentView?.showWithFade()
        }, 250)
    }

    /**
     * Enabled from creation, so system back always reaches handleBackPressed while this fragment's
     * callback is registered.
     */
    private val onBackPressedCallback2 =
        object : OnBackPressedCallback(true) {
            @SuppressLint("LongLogTag")
            override fun handleOnBackPressed() {
                handleBackPressed()
            }
        }

    override fun getBackPressedCallback(): OnBackPressedCallback = onBackPressedCallback2

    private fun handleBackPressed() {
        // Logs the step name before delegating, so every back press is recorded whatever the
        // outcome.
        val internalLoggingUseCase: GallazaInternalLoggingHandlerUseCase =
            gallazaMainViewModel.internalLoggingHandler
        internalLoggingUseCase.logEvent(
            GallazaLoggingTypeEnum.CAMERASESSION.tag,
            "onBackPressedResult - " + currentStep.name
        )
        // The use case chooses among closing the SDK, returning to provider selection, or a
        // default path handled by the else branch.
        val backActionResult: HandleBackActionFromCameraSessionEnum =
            gallazaMainViewModel.handleCameraSessionBackActionUseCase.execute()

        when (backActionResult) {
            // This cast throws if the fragment is hosted by any activity other than
            // GallazaMainActivity.
            HandleBackActionFromCameraSessionEnum.CloseSDK -> (activity as GallazaMainActivity).cameraPermissions.execute()
            HandleBackActionFromCameraSessionEnum.NavigateToProviderSelection -> {
                // Wrapped in Event so observers act on this provider-loading signal once.
                gallazaMainViewModel.providerLoadingLiveData.value = Event(true)
            }

            else -> (activity as GallazaMainActivity).frameProcessor.execute()
        }
    }

    /**
     * Copies the result into the shared result view model before any view work, so next and retake
     * read the same values later.
     */
    private fun dispatchState(state: CameraSessionResult) {
        when (state) {
            is CameraSessionResult.CameraSessionImageResultSize -> {
                // Image results clear photoUri, and PDF results clear the bitmap fields, so only
                // one kind of result is held at a time.
                baseCameraResultViewModel.photoUri = null
                baseCameraResultViewModel.captureResult = state.fullImage
                baseCameraResultViewModel.capturedBitmap = state.documentImage
                baseCameraResultViewModel.faceDetected = state.isImageUploaded

                // The cropped layout is used only when autoCapture is on and the faceDetected
                // flag, copied from isImageUploaded, is false; any other case uses the simpler 70%
                // preview.
                if (autoCapture && !baseCameraResultViewModel.faceDetected) {
                    documentPhotoImageViewV2.setImageBitmap(baseCameraResultViewModel.capturedBitmap)
                    handler.postDelayed({
                        val documentImage = state.cameraLibraryEnum
                        if (documentImage is CameraLibrary.Cropped) {
                            // Keeps the detected document's aspect ratio at 80% of the view width
                            val rectangle = documentImage.area
                            val ratio = rectangle.height() / rectangle.width()
                            // Null when the fragment view is gone; the let then leaves the size
                            // unchanged but still reassigns the params.
                            val width = view?.width?.times(.8)
                            documentPhotoImageViewV2.layoutParams.apply {
                                width?.let {
                                    this.width = it.toInt()
                                    this.height = (it * ratio).toInt()
                                }
                                documentPhotoImageViewV2.layoutParams = this
                            }

                            // A crop that is not fully visible leaves the preview shown but
                            // switches to the error state, which blocks Next.
                            if (!documentImage.isFullyVisible) {
                                showErrorState(state)
                            }
                        } else {
                            val rectangle = state.rectangleCoordinates
                            documentPhotoImageViewV2.layoutParams.apply {
                                // Sizes the image to the raw rectangle in pixels, for example left
                                // 100 and right 900 give a width of 800.
                                this.width = rectangle.rectangleRight - rectangle.rectangleLeft
                                this.height = rectangle.rectangleBottom - rectangle.rectangleTop
                                documentPhotoImageViewV2.layoutParams = this
                            }
                        }

                        documentCardViewV2.setCardBackgroundColor(Color.TRANSPARENT)
                        cameraCroppingViewModel.clearCaptureResult()
                        // Reveals the content only after sizing, so the user never sees the image
                        // at its old size.
                        contentView?.showWithFade()
                        viewProgress?.visibility = View.INVISIBLE
                    }, 250)
                } else {
                    showPhotoPreviewContent()
                }
            }

            is CameraSessionResult.CameraSessionPdfResult -> {
                baseCameraResultViewModel.captureResult = null
                baseCameraResultViewModel.capturedBitmap = null
                textViewInfo?.setText(R.string.PDF_Scan_Complete)
                baseCameraResultViewModel.photoUri = state.uri
                // Passes the fragment's current context, which may be null; loadDocumentPreview
                // then keeps the default title and skips the icon.
                loadDocumentPreview(state.uri, context)
            }
        }
    }

    /**
     * Turns the info card into a warning, showing the mapped message for the current document step
     * with a retry icon.
     */
    private fun showErrorState(state: CameraSessionResult.CameraSessionImageResultSize) {
        // Disables Next and dims it to 40% opacity, so retaking the photo is the only way forward.
        nextButton.isEnabled = false
        nextButton.alpha = 0.4f
        cardViewHint?.visibility = View.INVISIBLE
        textViewInfo?.text =
            getString(DocumentStepMapper.map(state.currentDocumentStep))
        imageViewInfo?.setImageResource(R.drawable.ic_replay)
        imageViewInfo?.setColorFilter(
            ContextCompat.getColor(
                requireContext(), R.color.errorColor2
            )
        )
        cardViewInfoStatus?.setCardBackgroundColor(
            ContextCompat.getColor(
                requireContext(), R.color.warningBackgroundColor2
            )
        )
        textViewInfo?.setTextColor(
            ContextCompat.getColor(
                requireContext(), R.color.gallaza_primary_text_color
            )
        )
    }

    override fun resetDocumentPhoto() {
        super.resetDocumentPhoto()
        // Recycles the view's drawing cache only if one exists and it has not already been
        // recycled.
        documentPhotoImageViewV2.drawingCache?.takeIf { !it.isRecycled }?.recycle()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Inflates without attaching; the parent container attaches the returned view.
        return inflater.inflate(R.layout.fragment_document_photo, container, false)
            .also { view ->
                documentPhotoImageViewV2 = view.findViewById(R.id.iv_certificate_photo)
                documentCardViewV2 = view.findViewById(R.id.iv_certificate_photo_card)
                retakeButtonTextViewV2 = view.findViewById(R.id.iv_photo_retake)
                backImage = view.findViewById(R.id.iv_back_arrow)
                nextButton = view.findViewById(R.id.iv_next)
                retakeButton = view.findViewById(R.id.iv_retake)
                contentView = view.findViewById(R.id.view_content)
                viewProgress = view.findViewById(R.id.view_progress)
                textViewInfo = view.findViewById(R.id.tv_info)
                imageViewInfo = view.findViewById(R.id.tv_info_icon)
                textViewHint = view.findViewById(R.id.tv_hint)
                cardViewHint = view.findViewById(R.id.cv_hint)
                cardViewInfoStatus = view.findViewById(R.id.cl_info_status)
                cardViewInfo = view.findViewById(R.id.cl_info)
                documentFileNameTextView = view.findViewById(R.id.doc_title)
            }
    }

    override fun onDestroyView() {
        // Releases the holder before dropping the reference, since onViewCreated builds a new one
        // each time the view is created.
        photoResultHolder?.release()
        photoResultHolder = null

        // Passing null removes every pending runnable, so no delayed preview update runs against a
        // destroyed view.
        handler.removeCallbacksAndMessages(null)

        super.onDestroyView()
        (activity as GallazaMainActivity).navigationCallback = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must be assigned before setupCaptureCallbacks runs, because that method does nothing
        // while cameraSession is null.
        cameraSession = GallazaDialogController(
            requireContext(),
            viewLifecycleOwner,
            layoutInflater,
            gallazaMainViewModel
        )

        // Built before setupObservers, which dereferences it with !!.
        photoResultHolder = PhotoResultHolder(
            gallazaMainViewModel,
            view,
            layoutInflater,
            viewLifecycleOwner,
            requireContext()
        )

        hideProviderInfo()
        setupClickListeners()
        FadeAnimator.fadeIn(retakeButton, null)
        FadeAnimator.fadeIn(retakeButtonTextViewV2, null)
        FadeAnimator.fadeIn(nextButton, null)

        setupObservers()
        observeDocumentPhotoResult()
        setupCaptureCallbacks()
    }

    private fun setupObservers() {
        gallazaMainViewModel.cameraInstructions().observe(viewLifecycleOwner) { uiState ->
            autoCapture = uiState.canUploadPictureAdditionalStep
            val titles = uiState.photoResultDetailsCardTitles
            if (titles.photoResultCardTitle != null) {
                textViewInfo?.text =
                    requireContext().resources.getString(titles.photoResultCardTitle!!)
            }
            if (titles.photoResultCardTitleSecond != null) {
                textViewHint?.text =
                    requireContext().resources.getString(titles.photoResultCardTitleSecond!!)
            } else {
                // Hides the hint card when no second title is given, so no blank hint is shown.
                cardViewHint?.visibility = View.INVISIBLE
            }
        }

        observeCaptureState()
        observeLivenessStart()
        photoResultHolder!!.bind()
    }


    private fun setupClickListeners() {
        // The on-screen back arrow takes the same path as system back.
        backImage.setOnClickListener { handleBackPressed() }

        retakeButton.setClickListener {
            Logger.debug("retakeButton pressed documentPhotoResult")
            retakeDocumentPhoto()
        }
        nextButton.setClickListener {
            gallazaMainViewModel.setNextButtonPressed(true)
            // Next always submits with analysis not skipped; the dialog's own next path passes
            // through whatever skip value it receives.
            submitDocumentPhoto(
                baseCameraResultViewModel.screenForStep(currentStep.name),
                baseCameraResultViewModel.faceDetected,
                SkipAnalysisEnum.NotSkip
            )
        }
    }

    private fun observeCaptureState() {
        cameraCroppingViewModel.resultStream.observe(viewLifecycleOwner) { result ->
            when (result) {
                is ResultWrapper.Empty -> {
                    // An empty result means a capture is pending, so the spinner replaces the
                    // content.
                    viewProgress?.visibility = View.VISIBLE
                    contentView?.visibility = View.INVISIBLE
                }

                is ResultWrapper.Value -> {
                    // Waits 500 ms before dispatching, and each branch of dispatchState waits
                    // another 250 ms, so content appears about 750 ms after a value arrives.
                    handler.postDelayed({
                        dispatchState(result.value)
                    }, 500)
                }

                else -> {}
            }
        }
    }

    private fun setupCaptureCallbacks() {
        // Wires the session dialog's callbacks: Liveness steps first signal loading to the result
        // listener, retake posts the step name as an upload message before restarting the capture.
        cameraSession?.let { session ->
            session.observeSessionState(
                onNextClick = { step, skipAnalysis ->
                    if (step is PhotoValidationStepType.Liveness) {
                        (activity as GallazaMainActivity).resultListener?.onLoadingStarted()
                    }
                    submitDocumentPhoto(
                        baseCameraResultViewModel.screenForStep(currentStep.name),
                        baseCameraResultViewModel.faceDetected,
                        skipAnalysis
                    )
                    gallazaMainViewModel.setShowImageLayoutVisibility(true)
                },
                onRetakeClick = {
                    Logger.debug("retakeButton pressed glareBlur")
                    gallazaMainViewModel.uploadMessage().value =
                        Event(currentStep.name)
                    retakeDocumentPhoto()
                }
            )
        }
    }

    private fun hideProviderInfo() {
        // INVISIBLE keeps the card's space in the layout, so hiding it does not shift the other
        // views.
        cardViewInfo?.visibility = View.INVISIBLE
    }


    private fun showPhotoPreviewContent() {
        documentPhotoImageViewV2.setImageBitmap(baseCameraResultViewModel.capturedBitmap)

        // Waits for the image view to be laid out so the parent view has a real width before the
        // preview is sized.
        documentPhotoImageViewV2.doOnLayout {
            handler.postDelayed({
                // Stops if the fragment view is gone by the time the delay ends.
                val width = view?.width ?: return@postDelayed
                documentPhotoImageViewV2.layoutParams = documentPhotoImageViewV2.layoutParams.apply {
                    // Sets only the width, to 70% of the parent, for example 1080 px gives 756 px;
                    // the height keeps its existing layout value.
                    this.width = (width * 0.7).toInt()
                }

                documentCardViewV2.setCardBackgroundColor(Color.TRANSPARENT)
                cameraCroppingViewModel.clearCaptureResult()
                contentView?.showWithFade()
                viewProgress?.visibility = View.INVISIBLE
            }, 250)
        }
    }
}
