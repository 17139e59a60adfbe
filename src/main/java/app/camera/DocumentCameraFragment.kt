/*
 * Runs a document-capture camera screen. It asks for camera permission, binds CameraX preview,
 * analysis and capture use cases once the preview view is laid out, and hands frames to a capture
 * feature. A photo can come from two routes. One is a recording loop on recordingHandler that
 * keeps feeding frames to the cropping view model, whose capture results come back through
 * observeDetectionState. The other is a shutter press that uses either a capture-feature callback
 * or an ImageCapture JPEG. Both routes end in showPhoto, which starts cropping on the UI thread;
 * onViewCreated must set up cameraController and observers before onResume calls setupCamera and
 * scheduleStatusCheck.
 */
package app.camera

import app.smartid.SmartIdCaptureFeature
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Size
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatImageView
import androidx.camera.core.AspectRatio
import androidx.camera.core.Camera
import androidx.camera.core.CameraControl
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.core.SurfaceOrientedMeteringPointFactory
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.exifinterface.media.ExifInterface
import androidx.lifecycle.Observer
import app.camera.permission.CameraPermissionStrategy
import gallaza.camera.GallazaBaseFragment
import camerax.CameraCallback
import cameralibrary.CameraLibrary
import app.camera.config.CameraConfigFactory
import capture.DocumentUiController
import com.gallaza.gallazaSdk.R
import com.gallaza.gallazaSdk.api.logging.GallazaLoggingTypeEnum
import com.gallaza.gallazaSdk.camerasession.commoncamerasession.domain.model.CameraXPhotoTakingType
import com.gallaza.gallazaSdk.camerasession.commoncamerasession.presentation.model.PhotoToCroppingType
import com.gallaza.gallazaSdk.core.presentation.view.DIProvidingBaseActivity
import com.gallaza.gallazaSdk.core.presentation.view.GallazaMainActivity
import com.gallaza.gallazaSdk.idenfycore.ui.customviews.CustomViewHolder
import crop.CropCalculator
import detection.RectMapper
import events.Event
import events.EventObserver
import app.cropping.RectangleCoordinates
import app.capture.CameraPhoto
import permissions.PermissionResult
import photo.bitmap.BitmapTransforms
import camera.CameraViewSize
import sizing.CropRectFactory
import b1.DisplayUtils
import ui.capture.CaptureState
import documenttype.Step2
import androidx.core.view.doOnLayout
import util.log.Logger
import java.io.File
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * Open fragment that also implements BitmapListener, so the capture feature can return bitmaps to
 * onBitmapReady when startRecording passes this fragment to setFrameListener during
 * trusted-service steps.
 */
open class DocumentCameraFragment :
    GallazaBaseFragment(), SmartIdCaptureFeature.BitmapListener {
    protected var rootView: View? = null
    protected var cameraContainer: RelativeLayout? = null
    protected var titleView: TextView? = null
    protected lateinit var imageView: ImageView
    protected lateinit var backImageDefault: ImageView
    protected var flashView: ImageView? = null
    protected var secondaryImage: ImageView? = null
    /**
     * Assigned only in initCameraPreview and read by showPhoto; reading it before
     * initCameraPreview has run throws UninitializedPropertyAccessException.
     */
    private lateinit var cameraPreviewSize: CameraViewSize

    protected var cameraIcon: AppCompatImageView? = null
    protected lateinit var takePhotoFabV2: ImageView
    protected lateinit var takePhotoFabIconV2: ImageView
    private var preview: Preview? = null
    protected var previewView: PreviewView? = null
    protected var overlayLayout: RelativeLayout? = null
    private var imageAnalysis: ImageAnalysis? = null
    private var imageCapture: ImageCapture? = null
    private var camera: Camera? = null
    /**
     * Taken from cameraCroppingViewModel in onViewCreated and null before that, so every call on
     * it is null-safe and is skipped while it is unset.
     */
    internal var cameraController: SmartIdCaptureFeature? = null
    private var cameraControl: CameraControl? = null

    internal var documentUi: DocumentUiController? = null

    protected var closeListener: CloseListener? = null

    protected var cameraStarted: Boolean = false
    protected var frameDetected: Boolean = false

    /**
     * Mirrors the last value passed to setFlashEnabled and is read through isFlashEnabled; it is
     * not checked against the real torch state.
     */
    private var flashEnabled: Boolean = false

    /**
     * Drives the recording loop on the main thread; startRecording and stopRecording both remove
     * all of its callbacks, so at most one loop is pending after either call.
     */
    protected val recordingHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * Holds only the delayed stopRecording posted by showPhoto; stopRecording clears it as well,
     * which cancels any pending timeout.
     */
    private val timeoutHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * Single background thread for ImageCapture callbacks, so onImageSaved and onError run off the
     * UI thread.
     */
    private var cameraExecutor: Executor = Executors.newSingleThreadExecutor()

    // Frame ratio used to position the document rectangle
    protected var cropRatio: Double = 1.436781644821167

    // Lens facing passed to the camera selector
    protected var lensFacing: Int = 1

    /**
     * Chooses between the rectangle and no-rectangle cropping types in showPhoto.
     */
    protected var useRectangle: Boolean = true

    /**
     * Converted with DisplayUtils.dpToPx and passed as the last argument to
     * cropCalculator.calculate.
     */
    protected var frameStyle: Int = 5

    /**
     * Registered as a property initializer, so it exists before the fragment is created, which
     * registerForActivityResult requires. Each result is mapped by checkPermission to a
     * PermissionResult and then routed through handlePermissionResult.
     */
    private val permissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted: Boolean ->
            handlePermissionResult(
                permissionsDelegateUtil.checkPermission(granted),
                PermissionResultCallback(this)
            )
        }

    /**
     * Permission strategy used after the system dialog. The cast requires the host activity to be
     * a DIProvidingBaseActivity. It unlocks the activity that onViewCreated or onTakePhotoClick
     * locked, then starts the camera and schedules the delayed recording check.
     */
    @Suppress("SameParameterValue")
    private class PermissionResultCallback(private val fragment: DocumentCameraFragment) :
        CameraPermissionStrategy {
        override fun onPermissionGranted() {
            (fragment.activity as DIProvidingBaseActivity).isLocked = false

            fragment.setupCamera()
            fragment.restartRecording()
        }
    }

    /**
     * WITH_FRAMES only registers a callback, and the photo arrives later through onPhotoTaken.
     * WITH_PICTURE captures a JPEG at once. Any other type does nothing.
     */
    private fun takePhotoByType(cameraXPhotoTakingType: CameraXPhotoTakingType) {
        when (cameraXPhotoTakingType) {
            CameraXPhotoTakingType.WITH_FRAMES -> {
                cameraController?.setCameraCallback(object : CameraCallback {
                    override fun onPhotoTaken(bitmap: Bitmap, rotation: Int) {
                        loggingHandlerUseCase?.logEvent(
                            GallazaLoggingTypeEnum.CAMERALOG.tag,
                            "framex_doc_taken"
                        )
                        showPhoto(
                            CameraPhoto(bitmap, rotation),
                            CameraLibrary.Plain(CameraXPhotoTakingType.WITH_FRAMES)
                        )
                    }

                    override fun onCameraError(exception: Exception?) {
                        loggingHandlerUseCase?.logEvent(
                            GallazaLoggingTypeEnum.ERROREVENT.tag, exception?.message
                                ?: "camera_error_ukn", exception
                        )
                        // The failed state and the dialog run through runOnUiThread; if the
                        // fragment is detached, activity is null and both are skipped.
                        activity?.runOnUiThread {
                            cameraCroppingViewModel.setStateFailed()
                            showPermissionDeniedDialog()
                        }
                    }
                })
            }

            CameraXPhotoTakingType.WITH_PICTURE -> {
                // Sets the state back to idle before the capture starts, so onError can later move
                // it to failed.
                cameraCroppingViewModel.setStateIdle()
                // Every capture uses the same cache file name, so each capture overwrites the
                // previous one; the file is deleted once the photo has been handed on.
                val file = File(requireContext().cacheDir, "document.jpg")
                val outputOptions = ImageCapture.OutputFileOptions.Builder(file).build()
                imageCapture?.takePicture(
                    outputOptions, cameraExecutor,
                    object : ImageCapture.OnImageSavedCallback {
                        override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                            loggingHandlerUseCase?.logEvent(
                                GallazaLoggingTypeEnum.CAMERALOG.tag,
                                "capturex_doc_taken"
                            )

                            // savedUri can be null for file outputs, so it falls back to the
                            // file's own URI; uri.path must then be the local path that
                            // ExifInterface opens.
                            val uri = outputFileResults.savedUri ?: Uri.fromFile(file)
                            val bitmap = decodeSelectedBitmap(uri)

                            // Reads the EXIF orientation from the saved file, defaulting to
                            // normal, and converts it to the rotation stored in CameraPhoto.
                            val rotation = BitmapTransforms.exifToRotation(
                                ExifInterface(uri.path!!).getAttributeInt(
                                    ExifInterface.TAG_ORIENTATION,
                                    ExifInterface.ORIENTATION_NORMAL
                                )
                            )

                            showPhoto(
                                CameraPhoto(bitmap, rotation),
                                CameraLibrary.Plain(CameraXPhotoTakingType.WITH_PICTURE)
                            )

                            // Deletion is safe to do here because the bitmap is already decoded,
                            // even though showPhoto's cropping work is posted to the UI thread and
                            // runs later.
                            if (file.exists()) {
                                file.delete()
                            }
                        }

                        override fun onError(exception: ImageCaptureException) {
                            loggingHandlerUseCase?.logEvent(
                                GallazaLoggingTypeEnum.CAMERALOG.tag,
                                "capturex_doc_error_$exception"
                            )
                            // On cameraExecutor too: the state is set on the UI thread.
                            activity?.runOnUiThread { cameraCroppingViewModel.setStateFailed() }
                        }
                    }
                )
            }

            else -> {}
        }
    }

    /**
     * When the camera is reported unavailable, logs the error and shows the activity's dialog, but
     * only if the host is a GallazaMainActivity. Otherwise it posts a retry event 300 ms later.
     * observeViewModel turns that event into restartRecording, which only reschedules the
     * recording check and does not bind the camera again.
     */
    private fun handleCameraError(error: Throwable) {
        if (!gallazaMainViewModel.isCameraAvailable()) {
            loggingHandlerUseCase?.logEvent(
                GallazaLoggingTypeEnum.CAMERALOG.tag, "camerax_doc_error", error
            )
            (activity as? GallazaMainActivity)?.cameraErrorDialog?.show()
        } else {
            Handler(Looper.getMainLooper()).postDelayed({
                gallazaMainViewModel.cameraRetryEvent().value = Event(true)
            }, 300)
        }
    }

    /**
     * Clears the stored capture result before observing, then handles each Event once through
     * EventObserver. A null result is ignored, idle resets the UI, and any other state is left
     * alone.
     */
    private fun observeDetectionState() {
        cameraCroppingViewModel.clearCaptureResult()
        cameraCroppingViewModel.captureResults.observe(viewLifecycleOwner, EventObserver { result ->
            result ?: return@EventObserver

            when (result) {
                CaptureState.CaptureIdle -> {
                    resetUi()
                }

                is CaptureState.CapturedState -> {
                    // A capture counts only when at least one template was detected. For example,
                    // a count of 0 resets the UI, while a count of 1 or more sends a Cropped
                    // photo. RectMapper.toRect must not return null, or the assertion throws.
                    if (result.idResult.GetTemplateDetectionResultsCount() > 0) {
                        showPhoto(
                            CameraPhoto(result.image.bitmap, result.image.rotation),
                            CameraLibrary.Cropped(
                                RectMapper.toRect(result.idResult)!!,
                                result.isFullyVisible
                            )
                        )
                    } else {
                        resetUi()
                    }
                }

                else -> {}
            }
        })
    }

    /**
     * Starts nothing directly; it defers to the 100 ms delayed check, which decides whether
     * recording starts.
     */
    private fun restartRecording() {
        scheduleStatusCheck()
    }

    /**
     * Keeps currentStep in sync with the view model; a null step value throws on the assertion.
     * Permission, recording and trusted-service checks all read currentStep.
     */
    private fun observeResults() {
        gallazaMainViewModel.currentStep().observe(
            viewLifecycleOwner,
            Observer { currentStep: Step2? -> this.currentStep = currentStep!! }
        )
    }

    /**
     * display is null while the preview view is not attached to a window; in that case it reports
     * an error instead of binding, because initCameraPreview reads display.rotation.
     */
    private fun checkViewFinderAfterLayout() {
        if (previewView?.display != null) {
            initCameraPreview()
        } else {
            val message = "viewFinderDisplayNull"
            loggingHandlerUseCase?.logEvent(
                GallazaLoggingTypeEnum.CAMERALOG.tag, "camerax_document_error_view_finder_display_null"
            )
            handleCameraError(Throwable(message))
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupTouchListener() {
        // ACTION_DOWN returns true so that the view keeps receiving the gesture and gets the
        // matching ACTION_UP; only ACTION_UP starts focusing.
        previewView?.setOnTouchListener(View.OnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    true
                }

                MotionEvent.ACTION_UP -> {
                    // Focus on the touched point
                    previewView?.let { pv ->
                        val factory = SurfaceOrientedMeteringPointFactory(
                            pv.width.toFloat(),
                            pv.height.toFloat()
                        )
                        val point = factory.createPoint(event.x, event.y)

                        // Requests autofocus only; disableAutoCancel keeps the focus point until a
                        // later action replaces it. Taps made before a camera is bound find camera
                        // null and do nothing.
                        camera?.cameraControl?.let { control ->
                            val action = FocusMeteringAction.Builder(
                                point,
                                FocusMeteringAction.FLAG_AF
                            )
                                .disableAutoCancel()
                                .build()

                            control.startFocusAndMetering(action)
                        }
                    }

                    true
                }

                else -> false
            }
        })
    }

    /**
     * Stores a new single-thread executor in the view model on every call; releaseCamera shuts it
     * down, and initCameraPreview reports an error if the executor is null.
     */
    private fun startCameraX() {
        cameraSessionViewModel.executor = Executors.newSingleThreadExecutor()

        val viewFinder = previewView

        if (viewFinder == null) {
            handleCameraError(Throwable("viewFinderNull"))
        } else {
            viewFinder.visibility = View.VISIBLE
            cameraIcon?.visibility = View.VISIBLE
            // Defers the check to a later main-thread message, so width, height and display are
            // read after the view is shown and attached rather than during this call.
            viewFinder.post { checkViewFinderAfterLayout() }
        }
    }

    /**
     * Without a flash unit, the button keeps whatever visibility it had but is disabled and dimmed
     * to 0.4 alpha.
     */
    private fun updateFlashButton() {
        if (camera?.cameraInfo?.hasFlashUnit() == true) {
            flashView?.visibility = View.VISIBLE
            flashView?.isEnabled = true
            flashView?.alpha = 1f
        } else {
            flashView?.isEnabled = false
            flashView?.alpha = 0.4f
        }
    }

    /**
     * Steps the flow's progress index back by one, for example from 3 to 2. It shows the shutter
     * and preview again and hides the recording overlay.
     */
    private fun resetUi() {
        // Explicitly telling that we need to start on the same step again
        gallazaMainViewModel.gallazaFlowManager?.let { flow ->
            flow.setProgressIndex(flow.getProgressIndex() - 1)
        }

        titleView?.text = getString(R.string.documentCameraTitle)
        takePhotoFabV2.visibility = View.VISIBLE
        takePhotoFabIconV2.visibility = View.VISIBLE
        previewView?.visibility = View.VISIBLE
        overlayLayout?.visibility = View.INVISIBLE
    }

    /**
     * Recording needs a flow data store (otherwise it logs and returns), camera permission, and
     * either a recorded identification or a trusted-service step. It also does nothing while the
     * document photo result is visible. Photos of the current step are deleted before the loop
     * starts.
     */
    private fun startRecording() {
        val identificationUserDetailsService =
            gallazaMainViewModel.flowDataStore ?: run {
                loggingHandlerUseCase?.logEvent(
                    GallazaLoggingTypeEnum.CAMERALOG.tag, "identificationUserDetailsService null",
                    Throwable("identificationUserDetailsService null")
                )
                return
            }

        if (!permissionsDelegateUtil.hasCameraPermission()) {
            return
        }

        val requiresTrustedService =
            identificationUserDetailsService.requiresTrustedService(currentStep.name)

        if (identificationUserDetailsService.isIdentificationRecorded() || requiresTrustedService) {
            if ((activity as DIProvidingBaseActivity).router
                    .isDocumentPhotoResultVisible(parentFragmentManager)
            ) {
                return
            }

            gallazaMainViewModel.photoUploadResultUseCase?.deleteStepPhotos(currentStep.name)

            loggingHandlerUseCase?.logEvent(
                GallazaLoggingTypeEnum.CAMERALOG.tag,
                "Recording started"
            )

            // Clears any earlier loop first, so that repeated calls never leave two loops running
            // at once.
            recordingHandler.removeCallbacksAndMessages(null)

            // Feeds frames to the cropping view model repeatedly until stopped
            recordingHandler.post(object : Runnable {
                // Each tick registers the frame listener again and posts itself again, after 150
                // ms on trusted-service steps and 250 ms otherwise. On trusted steps the fragment
                // is passed as the listener that receives bitmaps. A null frame payload throws on
                // the assertion.
                override fun run() {
                    cameraController?.setFrameListener({ bytes, _ ->
                        cameraCroppingViewModel.uploadBitmap(bytes!!)
                    }, if (requiresTrustedService) this@DocumentCameraFragment else null)

                    recordingHandler.postDelayed(
                        this,
                        if (requiresTrustedService) 150L else 250L
                    )
                }
            })
        }
    }

    // Starts recording after a short delay unless the current step requires a trusted service.
    private fun scheduleStatusCheck() {
        // mainHandler comes from the base class. With a null flow data store, startRecording still
        // runs, but it only logs and returns at its first check.
        mainHandler.postDelayed({
            if (gallazaMainViewModel.flowDataStore != null) {
                if (!gallazaMainViewModel.flowDataStore!!.requiresTrustedService(currentStep.name)) {
                    startRecording()
                }
            } else {
                startRecording()
            }
        }, 100L)
    }

    /**
     * One calculator instance is reused for every rectangle computation.
     */
    private val cropCalculator = CropCalculator()

    /**
     * Stores the computed rectangle in the view model so cropping can use it later, then returns
     * the view model's copy, so the caller and the cropper see the same value.
     */
    private fun computeCropRect(
        parentWidth: Int, parentHeight: Int, horizontalMargin: Int, verticalMargin: Int
    ): RectangleCoordinates {

        val rect = cropCalculator.calculate(
            parentWidth, parentHeight,
            horizontalMargin, verticalMargin,
            DisplayUtils.dpToPx(
                frameStyle
            )
        )

        cameraCroppingViewModel.rectangleCoordinates = rect

        return cameraCroppingViewModel.rectangleCoordinates
    }

    /**
     * Sets the rectangle margin for the CustomView rectangle.
     * Sets the x and y coordinates, which are used to calculate
     * where the frame starts and ends.
     */
    private fun positionRectangle(xPositionRatio: Double, yPositionRatio: Double) {
        // Requires imageView to sit directly inside a ConstraintLayout; any other parent or
        // layout-params type throws ClassCastException here.
        val containerLayoutParams = imageView.getLayoutParams() as ConstraintLayout.LayoutParams
        val parent = imageView.getParent() as ConstraintLayout

        var parentWidth = parent.width
        var parentHeight = parent.height

        // Margins are the ratios scaled by the parent size. For example, a 1080 px wide parent and
        // a ratio of 0.1 give 108 px on both the left and the right.
        val horizontalMargin: Int = (parent.width * xPositionRatio).toInt()
        val verticalMargin: Int = (parent.height * yPositionRatio).toInt()

        containerLayoutParams.setMargins(
            horizontalMargin, verticalMargin, horizontalMargin, verticalMargin
        )

        imageView.setLayoutParams(containerLayoutParams)

        // The drawn rectangle is updated only when the container's first child is a
        // CustomViewHolder; otherwise only the imageView margins change.
        val cameraView = getCameraPreviewView() ?: return

        if (cameraView is CustomViewHolder) {
            val rect = computeCropRect(
                parentWidth, parentHeight, horizontalMargin, verticalMargin
            )

            val left = rect.rectangleLeft
            val right = rect.rectangleRight
            val top = rect.rectangleTop
            val bottom = rect.rectangleBottom

            // The setter takes left, top, right, bottom, which differs from the order the fields
            // are read above; invalidate then forces a redraw with the new values.
            cameraView.setValuesForRectangle(left, top, right, bottom)
            cameraView.invalidate()
        }
    }

    /**
     * Granted resets the attempt count and runs the strategy. Request launches the system dialog,
     * whose answer comes back through permissionLauncher into this method again. The three
     * remaining results share one branch.
     */
    private fun handlePermissionResult(
        resultUIViewModelResponse: PermissionResult,
        cameraPermissionResultStrategy: CameraPermissionStrategy
    ) {
        when (resultUIViewModelResponse) {
            PermissionResult.Granted -> {
                permissionsDelegateUtil.resetAttempts()
                cameraPermissionResultStrategy.onPermissionGranted()
            }

            PermissionResult.Request -> {
                permissionsDelegateUtil.requestCameraPermission(permissionLauncher)
            }

            PermissionResult.Denied -> {
                onPermissionsGranted()
            }

            PermissionResult.Blocked -> {
                onPermissionsGranted()
            }

            PermissionResult.Unavailable -> {
                onPermissionsGranted()
            }
        }
    }

    /**
     * Stores the ratio at once but defers positioning until rootView has been laid out. rootView
     * must be set before this call. The -1.0 check reads cropRatio when the callback runs, so -1.0
     * keeps the ratio but skips positioning.
     */
    protected fun setDocumentFrameRatio(documentCameraFrameRatio: Float) {
        cropRatio = documentCameraFrameRatio.toDouble()

        rootView!!.doOnLayout {
            if (cropRatio != -1.0) {
                val parentWidth: Int = rootView!!.width
                val parentHeight: Int = rootView!!.height
                val rect =
                    CropRectFactory.create(parentWidth, parentHeight, cropRatio)

                // Divides the rectangle's left and top by the root size to get the ratios that
                // positionRectangle multiplies back by imageView's parent size.
                val x_value = (rect.left / parentWidth).toDouble()
                val y_value = (rect.top / parentHeight).toDouble()

                positionRectangle(x_value, y_value)
            }
        }
    }

    /**
     * Returns the first child of cameraContainer, or null when the container is unset or empty.
     */
    protected fun getCameraPreviewView(): View? {
        if (cameraContainer != null) {
            if (cameraContainer!!.getChildAt(0) != null) {
                return cameraContainer!!.getChildAt(0)
            }
        }
        return null
    }

    /**
     * With true, the full CameraX start runs and binds asynchronously; with false, only document
     * info is passed to the controller, for a retake on an already bound camera. Recordable steps
     * then hide the manual shutter and show the overlay, and trusted-service steps also hide the
     * camera icon.
     */
    protected fun setupCamera(shouldStartCameraX: Boolean = true) {
        if (shouldStartCameraX) {
            startCameraX()
        } else {
            bindUseCases()
        }

        if (cameraCroppingViewModel.isStepRecordable(currentStep)) {
            takePhotoFabV2.visibility = View.INVISIBLE
            overlayLayout?.visibility = View.VISIBLE
            takePhotoFabIconV2.visibility = View.INVISIBLE
            cameraIcon?.visibility = View.INVISIBLE
        }

        if (gallazaMainViewModel.flowDataStore?.requiresTrustedService(currentStep.name) == true) {
            cameraIcon?.visibility = View.INVISIBLE
        }
    }

    /**
     * Before binding, cameraControl is null, so only the icon and the flag change, and the torch
     * call is skipped.
     */
    protected fun setFlashEnabled(shouldEnabledFlash: Boolean) {
        if (shouldEnabledFlash) {
            flashView?.setImageResource(R.drawable.ic_flash_on)
            flashEnabled = true
            cameraControl?.enableTorch(true)
            loggingHandlerUseCase?.logEvent(
                GallazaLoggingTypeEnum.CAMERALOG.tag, "camera flash enabled"
            )
        } else {
            flashView?.setImageResource(R.drawable.ic_flash_off)
            flashEnabled = false
            cameraControl?.enableTorch(false)
            loggingHandlerUseCase?.logEvent(
                GallazaLoggingTypeEnum.CAMERALOG.tag, "camera flash disabled"
            )
        }
    }

    protected fun isFlashEnabled(): Boolean {
        return flashEnabled
    }

    /**
     * Liveness visibility stops recording, retry events reschedule it, and the retake flag
     * restarts capture for the current step.
     */
    protected fun observeViewModel() {
        gallazaMainViewModel.faceLivenessVisibleLiveData.observe(viewLifecycleOwner,
            Observer { aBoolean: Boolean? ->
                if (aBoolean != null && aBoolean) stopRecording()
            })

        gallazaMainViewModel.cameraRetryEvent().observe(viewLifecycleOwner,
            EventObserver { event -> if (event) restartRecording() })

        gallazaMainViewModel.retakeButtonVisible().observe(
            viewLifecycleOwner,
            Observer { aBoolean: Boolean? ->
                if (aBoolean != null && aBoolean) {
                    // Order matters here: recording stops, the step's photos are deleted, and use
                    // cases are rebound without starting CameraX again. Recording then restarts
                    // only for non-trusted steps. With a null flow data store, neither comparison
                    // holds, so both branches are skipped.
                    stopRecording()
                    gallazaMainViewModel.photoUploadResultUseCase?.deleteStepPhotos(currentStep.name)
                    setupCamera(false)

                    if (gallazaMainViewModel.flowDataStore?.requiresTrustedService(currentStep.name) == false) {
                        restartRecording()
                    }

                    if (gallazaMainViewModel.flowDataStore?.requiresTrustedService(currentStep.name) == true) {
                        documentUi?.hideAngleHint()
                    }
                }
            })
    }

    /**
     * The torch is turned off only when the flash button is visible, and the controller is
     * released; onResume sets the camera up again.
     */
    override fun onPause() {
        super.onPause()
        if (flashView?.getVisibility() == View.VISIBLE) {
            setFlashEnabled(false)
        }

        cameraController?.let { it.release() }
    }

    /**
     * Requires previewView to be non-null and attached, which checkViewFinderAfterLayout checks.
     * The view-model ratio picks the analysis size: 1080 by 1440 for 4:3 and 1080 by 1920 for
     * anything else.
     */
    protected fun initCameraPreview() {
        val rotation: Int = previewView!!.display.rotation

        cameraPreviewSize = CameraViewSize(previewView!!.width, previewView!!.height)

        val ratio =
            cameraSessionViewModel.calculateRatio(cameraPreviewSize.width, cameraPreviewSize.height)

        loggingHandlerUseCase?.logEvent(
            GallazaLoggingTypeEnum.CAMERALOG.tag, "width: " + cameraPreviewSize.width +
            " height: " + cameraPreviewSize.height
        )

        val imageAnalysisSize = if (ratio == AspectRatio.RATIO_4_3) {
            loggingHandlerUseCase?.logEvent(GallazaLoggingTypeEnum.CAMERALOG.tag, "ratio 4:3")
            Size(1080, 1440)
        } else {
            loggingHandlerUseCase?.logEvent(
                GallazaLoggingTypeEnum.CAMERALOG.tag, "ratio 16:9"
            )
            Size(1080, 1920)
        }

        cameraPreviewSize = CameraViewSize(previewView!!.width, previewView!!.height)
        val finalCameraPreviewSize = cameraPreviewSize

        // The controller is configured with the preview size, crop ratio and cropping area before
        // its analyzer is attached below.
        cameraController?.configure(
            finalCameraPreviewSize,
            cropRatio,
            cameraCroppingViewModel.croppingAreaStore.croppingArea
        )

        val cameraSelector = CameraConfigFactory.buildCameraSelector(lensFacing)
        val cameraProviderFuture = ProcessCameraProvider.getInstance(requireContext())
        // The provider future completes on the main executor, so binding and UI updates happen on
        // the main thread, after this method has returned.
        cameraProviderFuture.addListener({
            val cameraProvider = cameraProviderFuture.get()
            try {
                preview = CameraConfigFactory.buildPreview(ratio, rotation)
                preview!!.setSurfaceProvider(previewView?.getSurfaceProvider())

                if (cameraSessionViewModel.executor != null) {
                    // If the fragment is no longer added, nothing is bound and no error is
                    // reported.
                    if (isAdded && getContext() != null) {
                        cameraController?.bindViews(
                            getContext(),
                            overlayLayout,
                            previewView
                        )

                        imageAnalysis = CameraConfigFactory.buildImageAnalysis(
                            imageAnalysisSize, rotation
                        ).apply {
                            // Analysis runs on the view-model executor; both cameraController and
                            // its analyzer must be non-null here or the assertions throw.
                            setAnalyzer(cameraSessionViewModel.executor!!, cameraController!!.analyzer!!)
                        }

                        imageCapture = CameraConfigFactory.buildImageCapture(ratio, rotation)

                        // unbindAll runs first, so repeated calls replace the earlier use cases on
                        // this lifecycle rather than adding to them.
                        cameraProvider.unbindAll()
                        camera = cameraProvider.bindToLifecycle(
                            this, cameraSelector, preview, imageAnalysis, imageCapture
                        )
                        cameraControl = camera?.cameraControl

                        updateFlashButton()
                        bindUseCases()

                        // The shutter is enabled only after a successful bind.
                        takePhotoFabV2.isEnabled = true
                        takePhotoFabIconV2.alpha = 1f
                    }
                } else {
                    handleCameraError(Throwable("cameraExecutorNull"))
                }
            } catch (error: Throwable) {
                // Any failure from the future or from binding is routed into the same
                // unavailable-or-retry handling.
                handleCameraError(error)
            }
        }, ContextCompat.getMainExecutor(requireContext()))

        // Installed right away, before the asynchronous bind finishes.
        setupTouchListener()
    }

    /**
     * Skips the call when a fragment tagged as the document photo result exists or when the step
     * is not recordable. Otherwise it passes the selected country ISO and the document type enum,
     * either of which may be null.
     */
    open fun bindUseCases() {
        val fragmentManager = requireActivity().supportFragmentManager
        val photoResultFragment =
            fragmentManager.findFragmentByTag("DOCUMENT_PHOTO_RESULT_FRAGMENT")

        if (photoResultFragment != null) {
            return
        }

        if (!cameraCroppingViewModel.isStepRecordable(currentStep)) {
            return
        }

        cameraController?.setDocumentInfo(
            context,
            gallazaMainViewModel.gallazaFlowManager?.getSelectedCountry()?.countryISO,
            gallazaMainViewModel.currentDocumentStore.getCurrentDocument()?.getDocumentTypeData()?.getEnum()
        )
    }

    /**
     * Drops the use-case references and shuts down the view-model executor; startCameraX creates a
     * new executor the next time the camera starts.
     */
    protected fun releaseCamera() {
        previewView?.setVisibility(View.GONE)
        preview = null
        previewView?.removeAllViews()
        previewView?.removeAllViewsInLayout()
        previewView = null
        imageAnalysis = null
        camera = null
        cameraSessionViewModel.executor?.shutdown()
    }

    /**
     * setupCamera runs before the 100 ms delayed status check, so the camera start is already
     * under way when recording is considered.
     */
    override fun onResume() {
        super.onResume()

        loggingHandlerUseCase?.logEvent(
            GallazaLoggingTypeEnum.CAMERASESSION.tag,
            "onResume - " + currentStep.name
        )
        Logger.debug("onResumeDocumentCameraSession")

        if (isPermissionsGranted) {
            setupCamera()
        }

        if (isPermissionsGranted) {
            scheduleStatusCheck()
        }
    }

    /**
     * Clears both handlers, which ends the recording loop and any pending timeout.
     */
    protected fun stopRecording() {
        loggingHandlerUseCase?.logEvent(
            GallazaLoggingTypeEnum.CAMERALOG.tag,
            "Recording stopped"
        )
        timeoutHandler.removeCallbacksAndMessages(null)
        recordingHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Without permission, it marks the state failed, locks the activity and asks again, and
     * PermissionResultCallback continues the flow once permission is granted.
     */
    protected fun onTakePhotoClick() {
        if (!permissionsDelegateUtil.hasCameraPermission()) {
            cameraCroppingViewModel.setStateFailed()
            (activity as DIProvidingBaseActivity).isLocked = true
            permissionsDelegateUtil.requestCameraPermission(permissionLauncher)
            return
        }

        // On a trusted-service step with the document UI not visible, angle detection is enabled
        // and recording starts, with bitmaps going to onBitmapReady instead of a photo being
        // taken. A null documentUi makes the comparison false, so the click falls through to a
        // normal photo.
        if (gallazaMainViewModel.flowDataStore?.requiresTrustedService(currentStep.name) == true && documentUi?.isVisible() == false) {
            documentUi?.dismiss()
            activity?.runOnUiThread(Runnable {
                gallazaMainViewModel.documentAngleDetectionUseCase.enableDocumentAngleDetection()

                documentUi?.bindAngle(gallazaMainViewModel.documentAngleDetectionUseCase.currentDocumentAngleDetectionModel) {
                }
            })

            startRecording()
            return
        }

        // Starts an angle-detection session, then takes the photo the way the view model's current
        // taking type selects.
        gallazaMainViewModel.documentAngleDetectionUseCase.startDocumentAngleDetectionSession(true)

        takePhotoByType(cameraSessionViewModel.getTakingType())
    }

    /**
     * The lateinit views must be assigned before this point, or building DocumentUiController
     * throws. The permission request comes first, then the controller is attached, then the UI
     * controller is built, and the observers are registered last.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (!isPermissionsGranted) {
            (activity as DIProvidingBaseActivity).isLocked = true
            permissionsDelegateUtil.requestCameraPermission(permissionLauncher)
        }

        cameraController =
            cameraCroppingViewModel.smartIDCaptureFeature

        cameraController?.attach(context, loggingHandlerUseCase)

        documentUi =
            DocumentUiController(
                requireContext(),
                takePhotoFabIconV2,
                takePhotoFabV2,
                titleView,
                getCameraPreviewView(),
                imageView,
                cameraIcon,
                gallazaMainViewModel,
                cameraCroppingViewModel
            )

        observeDetectionState()
        observeResults()
    }

    /**
     * Receives bitmaps from the capture feature during trusted-service recording and shows the
     * angle-detection result through documentUi.
     */
    override fun onBitmapReady(bitmap: Bitmap?) {
        this.gallazaMainViewModel.documentAngleDetectionUseCase.detectDocumentAngle(bitmap) {
            documentUi?.showPhotoResult(it, activity)
        }
    }

    protected fun showPhoto(
        bitmapPhoto: CameraPhoto,
        cameraLibraryEnum: CameraLibrary
    ) {
        // All work is posted to the UI thread, because callers include the ImageCapture executor
        // and capture-feature callbacks.
        activity?.runOnUiThread(Runnable {
            // Skip when the activity or the current document is no longer available
            if (activity == null || gallazaMainViewModel.currentDocumentStore.getCurrentDocument() == null) {
                return@Runnable
            }

            val photoToCroppingType: PhotoToCroppingType
            // useRectangle is read when the runnable runs, not when showPhoto is called.
            if (useRectangle) {
                photoToCroppingType = PhotoToCroppingType.DOCUMENT_RECTANGLE;
            } else {
                photoToCroppingType = PhotoToCroppingType.DOCUMENT_NO_RECTANGLE;
            }

            if (flashView?.getVisibility() == View.VISIBLE) {
                setFlashEnabled(false);
            }

            // Passes the preview size from initCameraPreview and the current cropRatio, so the
            // cropper works in the same coordinate space as the on-screen frame.
            cameraCroppingViewModel.startCropping(
                bitmapPhoto,
                cameraPreviewSize,
                photoToCroppingType,
                false,
                cropRatio,
                cameraLibraryEnum = cameraLibraryEnum
            )

            // Posts a one-shot authentication event after cropping has started.
            gallazaMainViewModel.authenticationRequestLiveData.setValue(Event(true))
        })

        // Stop recording shortly after a photo has been passed on
        timeoutHandler.postDelayed(Runnable { stopRecording() }, 2000L)
    }

    /**
     * Callback type held by closeListener, reporting whether the screen was closed.
     */
    interface CloseListener {
        fun onClosed(closed: Boolean)
    }
}
