/*
 * Shows the photo captured in a camera session step and lets the user confirm it, retake it or go
 * back. Views are bound in onCreateView, then onViewCreated wires the dialog controller, the click
 * listeners and the observers. A cropping result arrives on resultStream and is copied into
 * croppingResultFlow. A coroutine collects that flow, combined with encodedFrameState when
 * external capture is on, and posts handleCapturedImage after 500 ms; that method stores the
 * bitmaps in baseCameraResultViewModel and calls showPhoto. Retake and next clear both flows and
 * the pending work on the inherited handler, while mainHandler holds this class's own delayed work
 * and is emptied in onDestroyView.
 */
package ixsavan

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.cardview.widget.CardView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import app.ids.IdRes
import app.ids.LayoutRes
import app.camera.state.CameraSessionResult
import app.gallaza.ixsavan.IxsaVanFragment
import app.ui.instruction.GallazaDialogController
import com.github.ybq.android.spinkit.SpinKitView
import com.gallaza.gallazaSdk.api.logging.GallazaLoggingTypeEnum
import com.gallaza.gallazaSdk.camerasession.commoncamerasession.domain.model.SkipAnalysisEnum
import com.gallaza.gallazaSdk.camerasession.commoncamerasession.domain.model.event.HandleBackActionFromCameraSessionEnum
import com.gallaza.gallazaSdk.core.presentation.view.BaseMainActivity
import com.gallaza.gallazaSdk.core.presentation.view.DIProvidingBaseActivity
import com.gallaza.gallazaSdk.core.presentation.view.GallazaActivity
import events.Event
import androidx.core.view.doOnLayout
import app.view.setClickListener
import photo.bitmap.BitmapTransforms
import app.result.ResultWrapper
import ui.animation.FadeAnimator
import util.log.Logger
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

@StabilityInferred(parameters = 0)
open class IxsaVanFragmentV2 : IxsaVanFragment() {
    private lateinit var retakeButtonTextViewV2: TextView
    private lateinit var contentHolder: ConstraintLayout
    /**
     * Nullable, so every use goes through ?. and a layout without this id only skips the
     * visibility or colour change.
     */
    private var resultCard: CardView? = null
    private var loadingView: SpinKitView? = null
    private var placeholderCard: CardView? = null

    /**
     * Main-looper handler for the 500 ms result delay and the card reveal. It is separate from the
     * inherited handler, which retake, next and the 4 s timeout use.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private val showCardRunnable = Runnable { showResultCard() }

    /**
     * Enabled from construction, so while it is registered every back press runs
     * executeMainActivityAction.
     */
    private val backCallback = object : OnBackPressedCallback(true) {
        @SuppressLint("LongLogTag")
        override fun handleOnBackPressed() {
            executeMainActivityAction()
        }
    }

    override fun getBackPressedCallback(): OnBackPressedCallback = backCallback

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        val view = inflater.inflate(
            LayoutRes.ixsaVanFragmentV2,
            container,
            false,
        )
        // Must run here, before onViewCreated, because the setup steps there dereference the
        // lateinit and inherited view fields.
        bindViews(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The controller must exist before setupResultActions, which does nothing while
        // cameraSession is null.
        setupPreviewAdapter()
        hidePlaceholderCard()
        setupResultActions()
        setupClickListeners()
        gallazaMainViewModel.setImageAvailable(true)
        hideRetakeControls()
        setupObservers()

        FadeAnimator.fadeIn(retakeButton, null)
        FadeAnimator.fadeIn(retakeButtonTextViewV2, null)
        FadeAnimator.fadeIn(nextButton, null)

        // Gives the inherited handler a fresh main-looper instance each time a view is created.
        // retakePhoto, proceedWithoutAnalysis and the 4 s timeout all use this handler.
        handler = Handler(Looper.getMainLooper())
    }

    override fun onDestroyView() {
        // Drops the pending 500 ms result handling and the card reveal, so they cannot touch views
        // of a destroyed layout.
        mainHandler.removeCallbacksAndMessages(null)
        super.onDestroyView()
        Logger.debug("onDestroyIxsaVan")
    }

    /**
     * Marks the retake, logs it with the step name and hides the image layout. The stored bitmaps
     * are cleared only when photo is non-null and not recycled. The timeout passes null, so in
     * that case the stored bitmaps stay.
     */
    protected fun retakePhoto(photo: Bitmap?) {
        gallazaMainViewModel.setRetakeButtonPressed(true)
        loggingUseCase?.logEvent(
            GallazaLoggingTypeEnum.CAMERASESSION.tag,
            "retakeButtonPressed - ${currentStep.name}",
        )
        gallazaMainViewModel.setShowImageLayoutVisibility(false)

        resetSessionState()

        gallazaMainViewModel.setImageAvailable(true)

        photo?.let { bmp ->
            if (!bmp.isRecycled()) {
                baseCameraResultViewModel.capturedBitmap = null
                baseCameraResultViewModel.captureResult = null
            }
        }
        // pašalinti visas atidėtas instrukcijas
        handler?.removeCallbacksAndMessages(null)

        // With both flows null, the combined flow emits null and the collectors ignore it, so the
        // next capture starts from an empty state.
        cameraCroppingViewModel.croppingResultFlow.value = null
        cameraCroppingViewModel.encodedFrameState.value = null
    }

    /**
     * Never returns while the scope is active, because collect suspends for good. The branch is
     * chosen once at start, so a later change to the external-capture flag does not switch
     * collectors.
     */
    private suspend fun observeIdBundle() {

        // Jei į cameraCroppingViewModel su combine ateina Result.Success - gauti laukiamą
        if (isExternalCaptureEnabled()) {
            // Emits a pair only when both values are non-null. For example, a frame with a null
            // cropping result gives null, which is skipped.
            cameraCroppingViewModel.encodedFrameState.combine(
                cameraCroppingViewModel.croppingResultFlow,
            ) { id1, id2 ->
                if (id1 != null && id2 != null) id1 to id2 else null
            }.collect {
                it?.let { pair ->
                    val result = pair.second
                    if (result is ResultWrapper.Empty) return@collect
                    if (result is ResultWrapper.Value) {
                        // The 500 ms delay runs on mainHandler, so onDestroyView cancels it. A
                        // Value must hold a CameraSessionImageResultSize, as the cast requires.
                        mainHandler.postDelayed({
                            handleCapturedImage(
                                result.value as CameraSessionResult.CameraSessionImageResultSize,
                            )
                        }, 500)
                    }
                }
            }

            // Jei į cameraCroppingViewModel ateina Result.Success - gauti laukiamą
        } else {
            cameraCroppingViewModel.croppingResultFlow.collect {
                it?.let { result ->
                    if (result is ResultWrapper.Empty) return@collect
                    if (result is ResultWrapper.Value) {
                        mainHandler.postDelayed({
                            handleCapturedImage(
                                result.value as CameraSessionResult.CameraSessionImageResultSize,
                            )
                        }, 500)
                    }
                }
            }
        }
    }

    /**
     * Returns false when flowDataStore, partnerInfo or the flag itself is null.
     */
    open fun isExternalCaptureEnabled(): Boolean =
        gallazaMainViewModel.flowDataStore
            ?.partnerInfo
            ?.checkExternalCapture ?: false

    /**
     * documentImage becomes capturedBitmap. captureResult becomes a copy of fullImage only when
     * both fullImage and its bitmap are non-null; otherwise it is null.
     */
    private fun handleCapturedImage(result: CameraSessionResult.CameraSessionImageResultSize) {
        baseCameraResultViewModel.capturedBitmap = result.documentImage

        baseCameraResultViewModel.captureResult = (
            result.fullImage?.let { image ->
                image.bitmap
                    ?.let { copy ->
                        image.copy(copy)
                    }
            }
        )

        // isImageUploaded also serves as faceDetected, which later decides the showPhoto layout
        // and the flag passed to confirmPhoto.
        baseCameraResultViewModel.faceDetected = result.isImageUploaded
        val bitmapToShow = if (result.isImageUploaded) {
            baseCameraResultViewModel.capturedBitmap
        } else {
            // Only the displayed bitmap is mirrored; the stored capturedBitmap keeps its original
            // orientation.
            baseCameraResultViewModel.capturedBitmap
                ?.let { with(BitmapTransforms) { it.mirrorHorizontal() } }
        }
        showPhoto(bitmapToShow)
    }

    /**
     * Clears both flows and the pending handler work, then confirms with NotSkip. This differs
     * from the controller's next action, which passes its own skip value.
     */
    protected open fun proceedWithoutAnalysis() {
        cameraCroppingViewModel.croppingResultFlow.value = null
        cameraCroppingViewModel.encodedFrameState.value = null
        handler?.removeCallbacksAndMessages(null)
        confirmPhoto(
            bitmap = baseCameraResultViewModel.screenForStep(currentStep.name),
            isImageUploaded = baseCameraResultViewModel.faceDetected,
            skipAnalysisEnum = SkipAnalysisEnum.NotSkip,
            idLiveBundle = cameraCroppingViewModel.encodedFrame,
        )
    }

    /**
     * Open so subclasses can reset more state; the base only posts Event(false) to
     * faceRetakeLiveData.
     */
    protected open fun resetSessionState() {
        gallazaMainViewModel.apply { faceRetakeLiveData.value = Event(false) }
    }

    /**
     * Logs the back action, then lets the use case choose the outcome. The CloseSDK case requires
     * the host to be a BaseMainActivity, and the else case requires a GallazaActivity, or the cast
     * throws.
     */
    protected open fun executeMainActivityAction() {
        gallazaMainViewModel.internalLoggingHandler.logEvent(
            GallazaLoggingTypeEnum.CAMERASESSION.tag,
            "onBackPressedResult - ${currentStep.name}",
        )

        when (gallazaMainViewModel.handleCameraSessionBackActionUseCase.execute()) {
            HandleBackActionFromCameraSessionEnum.CloseSDK -> (activity as BaseMainActivity).cameraPermissions.execute()
            HandleBackActionFromCameraSessionEnum.NavigateToProviderSelection -> gallazaMainViewModel.openDocumentSelection().setValue(
                Event(
                    true,
                ),
            )

            else -> (activity as GallazaActivity).frameProcessor.execute()
        }
    }

    /**
     * backImage, imageViewResult, nextButton and retakeButton are inherited fields, and they are
     * assigned here as well.
     */
    private fun bindViews(rootView: View) {

        retakeButtonTextViewV2 = rootView.findViewById(IdRes.retakeButtonTextView)
        resultCard = rootView.findViewById(IdRes.resultCard)
        backImage = rootView.findViewById(IdRes.backImage)
        imageViewResult = rootView.findViewById(IdRes.imageViewResult)
        nextButton = rootView.findViewById(IdRes.nextButton)
        retakeButton = rootView.findViewById(IdRes.retakeButton)
        contentHolder = rootView.findViewById(IdRes.contentHolder)
        loadingView = rootView.findViewById(IdRes.loadingView)
        placeholderCard = rootView.findViewById(IdRes.placeholderCard)
    }

    private fun setupPreviewAdapter() {
        cameraSession = GallazaDialogController(
            context = requireContext(),
            lifecycleOwner = viewLifecycleOwner,
            layoutInflater = layoutInflater,
            viewModel = gallazaMainViewModel
        )

    }
    /**
     * INVISIBLE keeps the card's space in the layout.
     */
    private fun hidePlaceholderCard() {
        placeholderCard?.visibility = View.INVISIBLE
    }
    /**
     * Runs only when the controller exists. onNextClick forwards the controller's skip value, and
     * onRetakeClick posts the step name through uploadMessage before retaking.
     */
    private fun setupResultActions() {
        cameraSession?.apply {
            observeSessionState(
                onNextClick = { _, skipAnalysisEnum ->
                    confirmPhoto(
                        baseCameraResultViewModel.screenForStep(currentStep.name),
                        baseCameraResultViewModel.faceDetected,
                        skipAnalysisEnum,
                        cameraCroppingViewModel.encodedFrame,
                    )
                },
                onRetakeClick = {
                    Logger.debug("retakeButton pressed face BlurAndGlare")
                    gallazaMainViewModel.uploadMessage().setValue(
                        Event(currentStep.name),
                    )
                    retakePhoto(baseCameraResultViewModel.capturedBitmap)
                },
            )
        }
    }
    private fun setupClickListeners() {
        // The on-screen back image follows the same path as the system back press.
        backImage.setOnClickListener {
            executeMainActivityAction()
        }

        retakeButton.setClickListener {
            Logger.debug("retakeButton pressed ixsaVan")
            retakePhoto(baseCameraResultViewModel.capturedBitmap)
        }

        // Flags the press before proceedWithoutAnalysis clears the flows and confirms.
        nextButton.setClickListener {
            gallazaMainViewModel.setNextButtonPressed(true)
            proceedWithoutAnalysis()
        }
    }

    /**
     * Acts only in retake mode; otherwise the layout's own visibilities stay.
     */
    private fun hideRetakeControls() {
        if (gallazaMainViewModel.retakeMode) {
            retakeButton.visibility = View.INVISIBLE
            nextButton.visibility = View.INVISIBLE
            retakeButtonTextViewV2.visibility = View.INVISIBLE
        }
    }
    private fun setupObservers() {
        gallazaMainViewModel.cameraPreviewVisible().observe(viewLifecycleOwner) {
            // A null value is ignored; false hides the image but keeps its space.
            if (it == null) return@observe
            imageViewResult.visibility = if (it) View.VISIBLE else View.INVISIBLE
        }

        observePhotoResult()
        observeCroppingResult()
    }
    /**
     * Empty shows the spinner, hides the content and schedules a check 4000 ms later on the
     * inherited handler. Value is forwarded to croppingResultFlow, which feeds observeIdBundle.
     */
    private fun observePhotoResult() {
        cameraCroppingViewModel.resultStream.observe(
            viewLifecycleOwner,
        ) { result ->
            if (result is ResultWrapper.Empty) {
                // nustatyti spinner matomą
                loadingView?.visibility = View.VISIBLE
                contentHolder.visibility = View.INVISIBLE
                // Cancelled if retake or next clears the handler before the 4 s pass.
                handler?.postDelayed({
                    retakeIfResultMissing()
                }, 4000L)
            } else if (result is ResultWrapper.Value) {
                cameraCroppingViewModel.croppingResultFlow.value = result
            }
        }

        // Starts the collector that stays suspended in observeIdBundle.
        lifecycleScope.launch {
            observeIdBundle()
        }
    }
    /**
     * Retakes when no cropping result has arrived, or when external capture is on and no frame has
     * arrived. For example, a result with a missing frame triggers a retake only with external
     * capture on.
     */
    private fun retakeIfResultMissing() {
        val photoResult = cameraCroppingViewModel.croppingResultFlow.value
        val idBundle = cameraCroppingViewModel.encodedFrameState.value
        // jei rezultatas neatėjo – nuotrauka fotografuojama iš naujo
        if (photoResult == null || (idBundle == null && isExternalCaptureEnabled())) {
            retakePhoto(null)
        }
    }
    private fun showResultCard() {
        resultCard?.visibility = View.VISIBLE
    }
    private fun showPhoto(bitmap: Bitmap?) {
        gallazaMainViewModel.setShowImageLayoutVisibility(true)

        cameraCroppingViewModel.setStateReady()

        gallazaMainViewModel.setImageViewResultFullSize(true)

        imageViewResult.setImageBitmap(null)
        imageViewResult.setImageBitmap(bitmap)

        loadingView?.visibility = View.INVISIBLE
        // When faceDetected is true, the content and a white card show at once. Otherwise, after
        // layout the image width is set to 70% of the fragment root (a 1080 px root gives 756 px),
        // the card turns transparent and is revealed SHOW_CARD_DELAY_MS later.
        if (baseCameraResultViewModel.faceDetected) {
            contentHolder.visibility = View.VISIBLE
            resultCard?.setCardBackgroundColor(Color.WHITE)
        } else {
            imageViewResult.doOnLayout {
                val width = view?.width?.times(0.7)
                val params = imageViewResult.layoutParams
                // The !! throws if the fragment view is gone when the layout callback runs.
                params.width = width!!.toInt()
                imageViewResult.layoutParams = params

                resultCard?.setCardBackgroundColor(Color.TRANSPARENT)
                mainHandler.postDelayed(showCardRunnable, SHOW_CARD_DELAY_MS)
                contentHolder.visibility = View.VISIBLE
            }
        }
    }

    private companion object {
        /**
         * Delay in milliseconds between resizing the image and showing the result card.
         */
        private const val SHOW_CARD_DELAY_MS = 30L
    }
}
