/*
 * Runs a CameraX face-capture screen: once camera permission is settled, it binds preview, frame
 * analysis and still capture, and hands analysed frames to the face detection use case. A capture
 * becomes a CameraPhoto that is passed to the cropping view model. Control runs from onViewCreated
 * or onViewStateRestored through startCameraSession, a post on the preview view, initCameraPreview
 * and the provider future's listener into bindCameraUseCases and configureCamera. Recording uses
 * two main-thread handlers: captureHandler repeats while frames stream, and stopHandler ends
 * streaming two seconds after a photo is delivered. With external capture configured, an external
 * camera controller is driven instead of binding CameraX.
 */
package face.camera

import photo.bitmap.BitmapTransforms
import app.capture.CameraPhoto
import detection.FaceDetectionHandler
import documenttype.Step2
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.exifinterface.media.ExifInterface
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Size
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.camera.config.CameraConfigFactory
import app.camera.permission.CameraPermissionStrategy
import camera.CameraViewSize
import com.google.common.util.concurrent.ListenableFuture
import com.gallaza.gallazaSdk.SdkResponseModels.GallazaError
import com.gallaza.gallazaSdk.SdkResponseModels.GallazaErrorResponse
import com.gallaza.gallazaSdk.api.logging.GallazaLoggingTypeEnum
import com.gallaza.gallazaSdk.camerasession.commoncamerasession.domain.model.CameraXPhotoTakingType
import com.gallaza.gallazaSdk.camerasession.commoncamerasession.presentation.model.PhotoToCroppingType
import com.gallaza.gallazaSdk.camerasession.facecamerasession.ui.uiviewmodels.FaceDetectionResultModel
import com.gallaza.gallazaSdk.core.presentation.view.DIProvidingBaseActivity
import com.gallaza.gallazaSdk.logging.domain.GallazaInternalLoggingHandlerUseCase
import permissions.PermissionResult
import gallaza.camera.GallazaBaseFragment
import java.io.File
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import errors.ErrorMessageResources
import cameralibrary.CameraLibrary
import events.Event
import util.log.Logger
import androidx.camera.core.ImageCapture.OutputFileResults
import androidx.camera.core.ImageCapture.OutputFileOptions
import androidx.camera.core.ImageCapture.OnImageSavedCallback

/**
 * Implements the analyzer listener so FaceDetectionHandler passes each ImageProxy back to analyze;
 * open members let subclasses react to detection results and to a taken photo.
 */
open class FaceCaptureFragment : GallazaBaseFragment(),
    FaceDetectionHandler.FaceAnalyzerListener {

    protected var rootView: View? = null
    protected var statusText: TextView? = null
    /**
     * The lateinit views are not assigned in this class and must be set before
     * observeImageVisibility, updateImageMargins, bindCameraUseCases or the restart observer touch
     * them.
     */
    protected lateinit var imageView: ImageView
    protected lateinit var backImageDefault: ImageView
    protected var faceFrameView: ImageView? = null
    /**
     * The capture button is enabled in bindCameraUseCases when face detection is switched off, and
     * hidden on restart while detection is active with retries left.
     */
    protected lateinit var takePhotoFabV2: ImageView
    protected lateinit var takePhotoFabIconV2: ImageView

    private var previewUseCase: Preview? = null
    protected var previewView: PreviewView? = null
    private var imageAnalysisUseCase: ImageAnalysis? = null
    private var imageCaptureUseCase: ImageCapture? = null
    private var camera: Camera? = null
    protected var faceAnalyzer: FaceDetectionHandler? = null

    /**
     * When null, the delayed retry that handleError schedules for "Can't take photo" is not posted
     * at all.
     */
    protected var photoHandler: Handler? = null

    /**
     * Set only in initCameraPreview; analyze and deliverPhoto read it, so reaching them before the
     * preview was initialised throws UninitializedPropertyAccessException.
     */
    private lateinit var cameraPreviewSize: CameraViewSize

    /**
     * Passed to CameraConfigFactory.buildCameraSelector when the preview is initialised.
     */
    protected var cameraLensFacing: Int = 0
    /**
     * Both handlers run on the main looper; stopRecording clears every pending callback on both.
     */
    protected val captureHandler = Handler(Looper.getMainLooper())
    private val stopHandler = Handler(Looper.getMainLooper())

    /**
     * Runs only the ImageCapture callbacks of WITH_PICTURE; frame analysis runs on the session
     * executor that startCameraSession replaces each time.
     */
    private val cameraExecutor: Executor = Executors.newSingleThreadExecutor()

    /**
     * May be null, so every log call goes through a safe call.
     */
    private val logger: GallazaInternalLoggingHandlerUseCase? get() = loggingHandlerUseCase

    /**
     * Same object as cameraCroppingViewModel; captureFace and the capture callbacks use both
     * names.
     */
    private val faceCaptureController get() = cameraCroppingViewModel

    /**
     * Reached from handleError after 300 ms: restarts the external preview when configured, then
     * repeats the whole captureFace sequence.
     */
    private fun retryStartPreview() {
        if (shouldCheckExternalCapture()) {
            cameraCroppingViewModel.cameraController?.startPreview()
        }
        captureFace()
    }

    /**
     * Sets a fresh Event(true) on the main view model's camera retry LiveData; handleError calls
     * it when the camera is reported available.
     */
    private fun allowRetry() {
        gallazaMainViewModel.cameraRetryEvent().value = Event(true)
    }

    private fun onStopRecordingDelayed() {
        stopRecording()
    }

    private fun onStartRecordingDelayed() {
        startRecording()
    }

    /**
     * Runs from a post on previewView, after the view is attached; a missing view or display is
     * logged and routed to handleError instead of initialising the preview.
     */
    private fun startCameraWhenDisplayReady() {
        if (previewView == null || previewView?.display == null) {
            logger?.logEvent(
                GallazaLoggingTypeEnum.CAMERALOG.tag,
                "camerax_face_error_view_finder_display_null"
            )
            handleError(Throwable("camerax_face_error_view_finder_display_null"))
        } else {
            initCameraPreview()
        }
    }

    /**
     * Registered as a field initializer, which satisfies the rule that registerForActivityResult
     * must be called before the fragment is started.
     */
    private val permissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            onPermissionResult(granted!!)
        }

    private fun observeFaceResult() {
        // The step is read at once as well: onStart's recording uses it before the LiveData delivers.
        gallazaMainViewModel.currentStep().value?.let { forwardFaceResult(it) }
        // Keeps currentStep in line with later step changes for the lifetime of the view.
        gallazaMainViewModel.currentStep()
            .observe(viewLifecycleOwner) { step -> forwardFaceResult(step!!) }
    }

    /**
     * The display rotation, despite the variable name, is forwarded as the rotation for preview,
     * analysis and capture; the view's current width and height become cameraPreviewSize.
     */
    protected fun initCameraPreview() {
        val displayId = previewView!!.display.rotation
        cameraPreviewSize = CameraViewSize(previewView!!.width, previewView!!.height)
        val orientationTypeInt: Int = cameraSessionViewModel.calculateRatio(
            cameraPreviewSize.width,
            cameraPreviewSize.height
        )
        logger?.logEvent(
            GallazaLoggingTypeEnum.CAMERALOG.tag,
            "widthFinder: " + previewView!!.width + " heightFinder: " + previewView!!.height
        )

        // A calculateRatio result of 0 selects 4:3 at 1080x1440, any other value 16:9 at
        // 1080x1920; this size reaches only the image analysis use case.
        val size: Size = if (orientationTypeInt == 0) {
            logger?.logEvent(GallazaLoggingTypeEnum.CAMERALOG.tag, "ratio 4:3")
            Size(1080, 1440)
        } else {
            logger?.logEvent(GallazaLoggingTypeEnum.CAMERALOG.tag, "ratio 16:9")
            Size(1080, 1920)
        }

        val cameraSelector = CameraConfigFactory.buildCameraSelector(cameraLensFacing)

        // The listener runs on the main executor, so binding happens on the UI thread once the
        // provider is ready.
        val cameraProviderFuture = ProcessCameraProvider.getInstance(requireActivity())
        cameraProviderFuture.addListener(
            {
                bindCameraUseCases(
                    cameraProviderFuture,
                    orientationTypeInt,
                    displayId,
                    cameraSelector,
                    size
                )
            }, ContextCompat.getMainExecutor(requireActivity())
        )
    }

    private fun bindCameraUseCases(
        cameraProviderFuture: ListenableFuture<ProcessCameraProvider>,
        orientationTypeInt: Int,
        displayId: Int,
        cameraSelector: CameraSelector,
        resolution: Size
    ) {
        // The listener fires only after the future completes, so get() returns at once here.
        val cameraProvider = cameraProviderFuture.get()

        try {
            previewUseCase = CameraConfigFactory.buildPreview(orientationTypeInt, displayId)
            previewUseCase!!.setSurfaceProvider(previewView?.surfaceProvider)

            // The session executor is created in startCameraSession; configureCamera passes it
            // with !! to setAnalyzer, so a null one stops here.
            if (cameraSessionViewModel.executor == null) {
                handleError(Throwable("cameraExecutorNull"))
                return
            }

            // The fragment may have been detached while the provider future was pending; binding
            // is then skipped.
            if (!isAdded || context == null) {
                return
            }

            configureCamera(
                cameraSelector,
                orientationTypeInt,
                displayId,
                cameraProvider,
                resolution
            )

            // Only an explicit false enables the capture button at once; a null flow store or
            // partner info leaves it as it is.
            if (gallazaMainViewModel.flowDataStore?.partnerInfo?.shouldDetectFace == false) {
                takePhotoFabV2.setEnabled(true)
                takePhotoFabIconV2.setAlpha(1f)
            }
        } catch (e: Exception) {
            handleError(e)
        } catch (t: Throwable) {
            handleError(t)
        }
    }

    /**
     * Falls back to false when the flow store or partner info is null.
     */
    open fun shouldCheckExternalCapture(): Boolean {
        return gallazaMainViewModel.flowDataStore?.partnerInfo?.checkExternalCapture
            ?: false
    }

    /**
     * Drops the preview, analysis and camera references and shuts down the session executor;
     * previewView becomes null, so a later startCameraSession ends in
     * handleError("viewFinderNull") unless the view is set again.
     */
    protected fun releaseCamera() {
        previewView?.setVisibility(View.GONE)
        previewUseCase = null
        previewView?.removeAllViews()
        previewView?.removeAllViewsInLayout()
        previewView = null
        imageAnalysisUseCase = null
        camera = null
        cameraSessionViewModel.executor?.shutdown()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sets the logging handler before anything else in the fragment calls logger.
        loggingHandlerUseCase = gallazaMainViewModel.internalLoggingHandler
        Logger.debug("onFaceSessionOnCreate")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The activity stays locked while the permission request is open; the grant callback
        // unlocks it.
        if (!isPermissionsGranted) {
            (activity as DIProvidingBaseActivity).isLocked = true
            permissionsDelegateUtil.requestCameraPermission(permissionLauncher)
        }
        observeFaceResult()
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // A permission granted before (on an earlier step's camera, or before the start) starts the
        // camera as the grant callback does: after the subclasses' onViewCreated has built the
        // face camera's controller.
        if (isPermissionsGranted) startCameraSession()
    }

    protected fun startCameraSession() {
        // The order matters: the external flag and camera come first, then a fresh analysis
        // executor, then the post that waits for the view to be attached.
        cameraSessionViewModel.externalCapture = shouldCheckExternalCapture()
        if (shouldCheckExternalCapture()) {
            cameraCroppingViewModel.cameraController?.openCamera()
        }
        // Each session gets a new single-thread executor; releaseCamera is where it is shut down.
        cameraSessionViewModel.executor = Executors.newSingleThreadExecutor()
        if (previewView == null) {
            handleError(Throwable("viewFinderNull"))
            return
        }
        previewView!!.setVisibility(View.VISIBLE)
        previewView!!.post { this.startCameraWhenDisplayReady() }
    }

    protected fun scheduleRecordingStart() {
        // mainHandler comes from the base fragment; the 100 ms delay lets the session start before
        // recording.
        mainHandler.postDelayed({ onStartRecordingDelayed() }, 100)
    }

    /**
     * Default reaction to a taken photo is a one-off event on faceRetakeLiveData; subclasses may
     * override it.
     */
    protected open fun markPhotoTaken() {
        gallazaMainViewModel.faceRetakeLiveData.value = Event(true)
    }

    protected fun observeRecordingEvents() {
        gallazaMainViewModel.faceLivenessVisibleLiveData
            .observe(viewLifecycleOwner) { stop ->
                if (stop != null && stop) {
                    stopRecording()
                }
            }
        // Resets the detection state and restarts frame recording
        gallazaMainViewModel.retakeButtonVisible()
            .observe(viewLifecycleOwner) { restart ->
                if (restart != null && restart) {
                    // With detection on, attempts are reset, and the capture buttons are hidden
                    // only while detection is active and retries remain; FaceNotDetected then
                    // resets the subclass UI.
                    if (gallazaMainViewModel.shouldDetectFace()) {
                        gallazaMainViewModel.faceAuthenticationInfoStore.resetAttempts()
                        if (gallazaMainViewModel.faceAuthenticationInfoStore.isDetectionActive &&
                            !gallazaMainViewModel.faceAuthenticationInfoStore.isRetriesExhausted()
                        ) {
                            takePhotoFabV2.setVisibility(View.GONE)
                            takePhotoFabIconV2.setVisibility(View.GONE)
                        }
                        onFaceDetectionResult(FaceDetectionResultModel.FaceNotDetected)
                    }
                    // Streaming stops before the step's stored photos are deleted, and restarts
                    // 100 ms later so new frames are not mixed with the old ones.
                    stopRecording()
                    gallazaMainViewModel.photoUploadResultUseCase?.deleteStepPhotos(currentStep.name)
                    mainHandler.postDelayed({ startRecording() }, 100)
                }
            }
    }

    protected fun observeImageVisibility() {
        gallazaMainViewModel.cameraPreviewVisible()
            .observe(viewLifecycleOwner) { visible ->
                if (visible != null) {
                    // False gives INVISIBLE rather than GONE, so the image keeps its place in the
                    // layout; null is ignored.
                    imageView.setVisibility(if (visible) View.VISIBLE else View.INVISIBLE)
                }
            }
    }

    /**
     * Called from the analysis callback or the capture executor, so delivery is moved to the UI
     * thread; streaming is stopped 2000 ms later through stopHandler, and an earlier stopRecording
     * cancels that pending stop.
     */
    protected open fun deliverBitmapPhoto(
        bitmapPhoto: CameraPhoto,
        cameraLibraryEnum: CameraLibrary
    ) {
        activity?.runOnUiThread(
            object : Runnable {
                override fun run() {
                    deliverPhoto(bitmapPhoto, cameraLibraryEnum)
                }
            }
        )
        stopHandler.postDelayed(
            object : Runnable {
                override fun run() {
                    onStopRecordingDelayed()
                }
            }, 2000
        )
    }

    private fun forwardFaceResult(step: Step2) {
        // The stored step's name picks which photos deleteStepPhotos removes in startRecording and
        // on restart.
        currentStep = step
    }

    override fun onResume() {
        super.onResume()

        // Without permission nothing is scheduled here; the grant callback schedules recording
        // instead.
        if (isPermissionsGranted) {
            scheduleRecordingStart()
        }

        logger?.logEvent(GallazaLoggingTypeEnum.CAMERASESSION.tag, "onResume - FACE")
        Logger.debug("onResumeFaceCameraSessionFragment")
    }

    protected fun updateImageMargins() {
        val params = imageView.layoutParams as ConstraintLayout.LayoutParams
        val parent = imageView.parent as ConstraintLayout
        val canvasWidth = parent.width
        val canvasHeight = parent.height

        val barSize = canvasWidth
        val barTop = canvasHeight
        val barRight = canvasWidth
        val barBottom = canvasHeight

        params.setMargins(barSize, barTop, barRight, barBottom)
        imageView.setLayoutParams(params)
    }

    open fun startRecording() {
        // Without camera permission neither streaming nor detection starts.
        if (!permissionsDelegateUtil.hasCameraPermission()) {
            return
        }

        val flowSettings = gallazaMainViewModel.flowDataStore
        // Frame streaming happens only when the flow records identification, and not while the
        // face result screen is showing; detection and the external preview below start either
        // way.
        if (flowSettings != null && flowSettings.isIdentificationRecorded()) {
            val activity = activity as DIProvidingBaseActivity
            if (activity.router.isFaceCameraResultVisible(parentFragmentManager)) {
                return
            }
            gallazaMainViewModel.photoUploadResultUseCase?.deleteStepPhotos(currentStep.name)
            logger?.logEvent(GallazaLoggingTypeEnum.CAMERALOG.tag, "Recording started")
            // Clearing captureHandler first keeps a second call from starting a second 250 ms loop
            // alongside the first.
            captureHandler.removeCallbacksAndMessages(null)
            captureHandler.post(object : Runnable {
                override fun run() {
                    // Each run sets the encoded-frame listener again and reposts itself every 250
                    // ms until stopRecording clears captureHandler; each encoded frame's bytes go
                    // to uploadBitmap.
                    faceAnalyzer?.setEncodedFrameListener(object :
                        FaceDetectionHandler.EncodedFrameListener {
                        override fun onEncodedFrame(bytes: ByteArray?, rotation: Int) {
                            faceCaptureController.uploadBitmap(bytes!!)
                        }
                    })
                    captureHandler.postDelayed(this, 250)
                }
            })
        }

        gallazaMainViewModel.faceDetectionUseCase.start()

        if (shouldCheckExternalCapture()) {
            cameraCroppingViewModel.cameraController?.startPreview()
        }
    }

    protected fun stopRecording() {
        logger?.logEvent(GallazaLoggingTypeEnum.CAMERALOG.tag, "Recording stopped")
        stopHandler.removeCallbacksAndMessages(null)
        captureHandler.removeCallbacksAndMessages(null)
    }

    private fun onPermissionResult(isGranted: Boolean) {
        // The delegate turns the raw grant flag into a PermissionResult; a grant unlocks the
        // activity, starts the session and schedules recording.
        val result = permissionsDelegateUtil.checkPermission(isGranted)
        handlePermissionResult(result, object : CameraPermissionStrategy {
            override fun onPermissionGranted() {
                (activity as DIProvidingBaseActivity).isLocked = false
                startCameraSession()
                scheduleRecordingStart()
            }
        })
    }

    private fun handlePermissionResult(
        resultUIViewModelResponse: PermissionResult,
        cameraPermissionResultStrategy: CameraPermissionStrategy
    ) {
        // Request asks again through the same launcher; Denied, Blocked and Unavailable all end in
        // the same denied dialog.
        if (resultUIViewModelResponse == PermissionResult.Granted) {
            // resetting any previous permission request attempts if any
            permissionsDelegateUtil.resetAttempts()
            cameraPermissionResultStrategy.onPermissionGranted()
        } else if (resultUIViewModelResponse == PermissionResult.Request) {
            permissionsDelegateUtil.requestCameraPermission(permissionLauncher)
        } else if (resultUIViewModelResponse == PermissionResult.Denied) {
            showPermissionDeniedDialog()
        } else if (resultUIViewModelResponse == PermissionResult.Blocked) {
            showPermissionDeniedDialog()
        } else if (resultUIViewModelResponse == PermissionResult.Unavailable) {
            showPermissionDeniedDialog()
        }
    }

    protected open fun captureFace() {
        // Earlier cropping and frame results are cleared first, so observers do not see the
        // previous capture's outcome.
        cameraCroppingViewModel.croppingResultFlow.value = null
        cameraCroppingViewModel.encodedFrameState.value = null

        // Losing permission marks the capture failed, locks the activity and asks again; nothing
        // is captured.
        if (!permissionsDelegateUtil.hasCameraPermission()) {
            cameraCroppingViewModel.setStateFailed()
            (activity as DIProvidingBaseActivity).isLocked = true
            permissionsDelegateUtil.requestCameraPermission(permissionLauncher)
            return
        }

        // Order: external photo, CameraX capture by taking type, then detection stops and the
        // external preview stops.
        if (shouldCheckExternalCapture()) {
            cameraCroppingViewModel.cameraController?.takePhoto()
        }

        capturePhotoForMode(cameraSessionViewModel.getTakingType())

        gallazaMainViewModel.faceDetectionUseCase.stop()

        if (shouldCheckExternalCapture()) {
            cameraCroppingViewModel.cameraController?.stopPreview()
        }
    }

    private fun capturePhotoForMode(cameraXPhotoTakingType: CameraXPhotoTakingType) {
        when (cameraXPhotoTakingType) {
            // WITH_FRAMES turns the next analysed frame into the photo; with no analyzer, as when
            // configureCamera returned early for external capture, nothing is registered.
            CameraXPhotoTakingType.WITH_FRAMES -> if (this.faceAnalyzer != null) {
                this.faceAnalyzer!!.registerFrameCallback(
                    object : FaceDetectionHandler.AnalyzedFrameCallback {
                        override fun onFrameAnalyzed(bitmap: Bitmap, rotation: Int) {
                            logger?.logEvent(
                                GallazaLoggingTypeEnum.CAMERALOG.tag,
                                "framex_face_taken"
                            )

                            val bitmapPhoto = CameraPhoto(bitmap, rotation)

                            deliverBitmapPhoto(
                                bitmapPhoto,
                                CameraLibrary.Plain(CameraXPhotoTakingType.WITH_FRAMES)
                            )
                        }
                    })
            }

            CameraXPhotoTakingType.WITH_PICTURE -> {
                // WITH_PICTURE writes a still to a cache file and builds the photo in callbacks on
                // cameraExecutor; any other taking type does nothing.
                faceCaptureController.setStateIdle()
                // The fixed name means each capture overwrites the previous file, which is deleted
                // after delivery.
                val file = File(requireActivity().getCacheDir(), "face.jpg")
                val outputFileOptions = OutputFileOptions.Builder(file).build()
                imageCaptureUseCase?.takePicture(
                    outputFileOptions, cameraExecutor,
                    object : OnImageSavedCallback {
                        override fun onImageSaved(outputFileResults: OutputFileResults) {
                            logger?.logEvent(
                                GallazaLoggingTypeEnum.CAMERALOG.tag,
                                "capturex_face_taken"
                            )

                            var uri = outputFileResults.savedUri
                            // When savedUri is null, the file's own uri is used, so uri.path is a
                            // filesystem path that ExifInterface can open.
                            if (uri == null) {
                                uri = Uri.fromFile(file)
                            }

                            val bitmap = decodeSelectedBitmap(uri!!)

                            val exif = ExifInterface(uri.path!!)
                            val orientation = exif.getAttributeInt(
                                ExifInterface.TAG_ORIENTATION,
                                ExifInterface.ORIENTATION_NORMAL
                            )
                            // The EXIF orientation is turned into a rotation that travels with the
                            // photo; the pixels themselves are not rotated here.
                            val rotation = BitmapTransforms.exifToRotation(orientation)
                            // The size arguments evaluate to 960 (640 * 3 / 2) and 640.
                            val scaledForPreview =
                                FaceDetectionHandler.scaleBitmap(bitmap, 640 * 3 / 2, 640)

                            val bitmapPhoto = CameraPhoto(scaledForPreview!!, rotation)

                            deliverBitmapPhoto(
                                bitmapPhoto,
                                CameraLibrary.Plain(CameraXPhotoTakingType.WITH_PICTURE)
                            )

                            // The bitmap is already decoded and handed on, so removing the cache
                            // file here does not affect delivery.
                            if (file.exists()) {
                                file.delete()
                            }
                        }

                        override fun onError(exception: ImageCaptureException) {
                            logger?.logEvent(
                                GallazaLoggingTypeEnum.CAMERALOG.tag,
                                "capturex_face_error_" + exception
                            )
                            // On cameraExecutor too: the state is set on the UI thread.
                            activity?.runOnUiThread { faceCaptureController.setStateFailed() }
                        }
                    })
            }

            else -> {}
        }
    }

    open fun configureCamera(
        cameraSelector: CameraSelector,
        screenAspectRatio: Int,
        cameraRotation: Int,
        cameraProvider: ProcessCameraProvider,
        resolution: Size
    ) {
        // With external capture, no CameraX use cases are bound and faceAnalyzer keeps its
        // previous value.
        if (this.shouldCheckExternalCapture()) {
            return
        }

        // The analyzer gets this fragment as listener and the main view model's face detection
        // flag.
        faceAnalyzer =
            FaceDetectionHandler(
                this,
                (if (gallazaMainViewModel.shouldDetectFace()) true else false),
                false,
                logger
            )

        imageAnalysisUseCase = CameraConfigFactory.buildImageAnalysis(resolution, cameraRotation)
        // Analysis runs on the session executor, checked non-null in bindCameraUseCases before
        // this call.
        imageAnalysisUseCase!!.setAnalyzer(cameraSessionViewModel.executor!!, faceAnalyzer!!)
        imageCaptureUseCase = CameraConfigFactory.buildImageCapture(screenAspectRatio, cameraRotation)
        // Unbinding everything first lets a new session bind again without conflicting with use
        // cases from an earlier session.
        cameraProvider.unbindAll()

        // The use cases are bound to the fragment's own lifecycle, not to viewLifecycleOwner.
        camera = cameraProvider.bindToLifecycle(
            this,
            cameraSelector,
            previewUseCase,
            imageAnalysisUseCase,
            imageCaptureUseCase
        )
    }

    override fun analyze(imageProxy: ImageProxy) {
        gallazaMainViewModel.faceDetectionUseCase.detectFace(
            imageProxy,
            cameraPreviewSize,
            faceFrameView
        ) { faceDetectionResult ->
            val handler = Handler(Looper.getMainLooper())
            handler.post {
                if (!isAdded || context == null) return@post
                // A frame without a usable face spends one of quick detection's retries.
                if (faceDetectionResult != FaceDetectionResultModel.FaceInsideOval) {
                    gallazaMainViewModel.faceAuthenticationInfoStore.consumeRetry()
                }
                // Every result, including FaceInsideOval, reaches the open hook, which does
                // nothing by default.
                onFaceDetectionResult(faceDetectionResult)
            }
        }
    }

    open fun onFaceDetectionResult(faceDetectionResultModel: FaceDetectionResultModel) {}

    private fun deliverPhoto(
        bitmapFace: CameraPhoto,
        cameraLibrary: CameraLibrary
    ) {
        // Without an activity or a current document, the photo is dropped and nothing is stored.
        if (activity == null || gallazaMainViewModel.currentDocumentStore.getCurrentDocument() == null) {
            return
        }

        // The photo, preview size and camera library are stored on the main view model for later
        // screens.
        gallazaMainViewModel.cameraUIParametersStore.bitmapPhoto = bitmapFace
        gallazaMainViewModel.cameraUIParametersStore.previewSize = cameraPreviewSize
        gallazaMainViewModel.cameraUIParametersStore.cameraLibrary = cameraLibrary

        val flowSettings = gallazaMainViewModel.flowDataStore
        // With zoom liveness enabled, an error is shown and the method returns, so cropping and
        // markPhotoTaken are skipped.
        if (flowSettings != null && flowSettings.isZoomLivenessEnabled()) {
            gallazaMainViewModel.showGallazaError(
                GallazaError(
                    GallazaErrorResponse(
                        ErrorMessageResources.getLivenessErrorType(),
                        "Liveness SDK module not integrated in the app module. Check documentation for integrating liveness SDK"
                    ),
                    true, 1200
                )
            )
            return
        }

        // Cropping starts with the FACE type and false as the fourth argument, then the photo is
        // marked as taken.
        cameraCroppingViewModel.startCropping(
            bitmapFace,
            cameraPreviewSize,
            PhotoToCroppingType.FACE,
            false,
            cameraLibraryEnum = cameraLibrary
        )

        markPhotoTaken()
    }

    open fun handleError(t: Throwable) {
        // This message is matched exactly; it retries the capture after 300 ms through
        // photoHandler and skips the availability check.
        if (t.message == "Can't take photo") {
            photoHandler?.postDelayed({ retryStartPreview() }, 300)
            return
        }

        // An available camera only re-enables retry after 300 ms. Otherwise the error is logged
        // and cameraErrorDialog is shown.
        if (gallazaMainViewModel.isCameraAvailable()) {
            Handler(Looper.getMainLooper()).postDelayed({ allowRetry() }, 300)
        } else {
            logger?.logEvent(
                GallazaLoggingTypeEnum.CAMERALOG.tag,
                t.message ?: "",
                t
            )
            // The safe cast means an activity of another type gets no dialog.
            val activity = activity as? DIProvidingBaseActivity
            activity?.cameraErrorDialog?.show()
        }
    }
}
