/*
 * Drives the front camera through CameraX for a face-capture flow. openCamera builds a preview and
 * an image-analysis use case on a single camera thread, binds them to the lifecycle on the main
 * thread, and waits up to ten seconds for the camera state observer to report OPEN. Each analysed
 * frame is encoded and kept as the latest image. While detection is started, a quality-check
 * executor runs the face detector on that image and stores a selfie it accepts, which the analyzer
 * turns into an automatic photo when autocapture is on. Public calls are synchronized and hand
 * their work to the camera executor; resettable latches link the observer to the open, close and
 * photo paths, and errors and callbacks reach listeners through a main-thread handler.
 */
package net.talriria.android.idlive.face.camera.detection.controller

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.ImageFormat
import android.hardware.camera2.CaptureRequest
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.Range
import android.util.Size
import android.view.View
import androidx.camera.camera2.interop.Camera2Interop
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.CameraState
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.core.UseCaseGroup
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import java.io.ByteArrayOutputStream
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import net.talriria.android.idlive.face.camera.CameraOptions
import net.talriria.android.idlive.face.camera.controller.OnCameraErrorListener
import net.talriria.android.idlive.face.camera.controller.OnCameraOpenedListener
import net.talriria.android.idlive.face.camera.detection.helpers.newSingleTaskExecutor
import net.talriria.android.idlive.face.camera.detection.images.IsThereValidFace
import net.talriria.android.idlive.face.camera.detection.images.Selfie
import net.talriria.android.idlive.face.camera.detection.result.OnDetectionErrorListener
import net.talriria.android.idlive.face.camera.fps.FpsHelper
import net.talriria.android.idlive.face.camera.images.ImageHelper
import net.talriria.android.idlive.face.camera.images.Jpeg
import net.talriria.android.idlive.face.camera.images.Png
import net.talriria.android.idlive.face.camera.process.FrameProcessor
import net.talriria.android.idlive.face.camera.process.ImageProcessor
import net.talriria.android.idlive.face.camera.view.CameraPreviewContainer
import net.talriria.android.idlive.face.common.annotaions.InternalNonStableClass
import net.talriria.android.idlive.face.common.concurrent.ResettableCountDownLatch
import net.talriria.android.idlive.face.detection.interfaces.AutocaptureFaceDetector
import net.talriria.image.converter.ImageConverter

/**
 * Open so subclasses can reuse the protected executors, latches, state and analysis builder; as an
 * AutoCloseable, close() unbinds the camera and shuts down all three executors.
 */
@InternalNonStableClass
open class BaseFaceDetectionCameraController : FaceDetectionCameraController, AutoCloseable {

    /**
     * Set true only after startPreview has attached the surface provider on the main thread;
     * cleared by stopPreview, by the close path and by the observer on CLOSED.
     */
    private val _isPreviewStarted = AtomicBoolean(false)
    /**
     * The observer counts this down when the camera reaches OPEN; openCamera waits on it and then
     * resets it so the next open has to wait again.
     */
    protected val _isCameraOpened = ResettableCountDownLatch(1)
    /**
     * The observer counts this down on CLOSED, except before the first OPEN; syncCloseCamera waits
     * on it.
     */
    private val _isCameraClosed = ResettableCountDownLatch(1)
    /**
     * Stays true until the first OPEN, so CLOSED states reported while the camera is first being
     * bound are not taken as a close.
     */
    private var isFirstTimeOpenCamera = true

    /**
     * The getter returns false whenever no detector is set, whatever the stored value is. Because
     * the default is true, a controller built with a detector has autocapture on from the start.
     */
    override var isAutocaptureEnabled: Boolean = true
        get() {
            return when (this.faceDetector) {
                null -> false
                else -> field
            }
        }
        @Synchronized
        set(value) {
            // Enabling without a detector throws IllegalStateException; disabling is always
            // accepted.
            if (value && faceDetector == null) {
                throw IllegalStateException("Can't enable autocapture because the face detector is not set")
            }
            field = value
        }

    /**
     * Frames go to the quality-check executor only while this is true, and a valid selfie is
     * stored only if it is still true when the check finishes.
     */
    protected val isDetectionStarted = AtomicBoolean(false)

    private val lifecycleOwner: LifecycleOwner
    protected val cameraOptions: CameraOptions
    protected var imageAnalyzer: ImageAnalysis? = null
    protected val cameraExecutor: ExecutorService
    protected val imageAnalyzerExecutor: ExecutorService
    protected val qualityCheckExecutor: ThreadPoolExecutor
    protected val uiHandler: Handler
    protected val processCameraProvider: Future<ProcessCameraProvider>
    private var camera: Camera? = null
    protected var preview: Preview? = null
    protected var previewView: PreviewView? = null
    protected var faceDetector: AutocaptureFaceDetector<Jpeg, *>? = null

    /**
     * Written on the analyzer thread and read on the quality-check and camera threads, so it needs
     * volatile visibility.
     */
    @Volatile
    private var latestJpeg: Jpeg? = null
    private var latestPng: Png? = null
    @Volatile
    protected var latestValidSelfie: Selfie? = null

    /**
     * CameraX delivers state changes on the main thread. This observer copies each state into
     * cameraState, releases the open latch and notifies the listener on OPEN, and releases the
     * close latch on CLOSED.
     */
    private val cameraStateObserver = Observer<CameraState> { state ->
        cameraState = state.type
        Log.i(TAG, "New camera state is ${cameraState.name}")

        if (cameraState == CameraState.Type.OPEN) {
            if (isFirstTimeOpenCamera) {
                isFirstTimeOpenCamera = false
            }
            _isCameraOpened.countDown()
            uiHandler.post {
                onCameraOpenedListener?.onCameraOpened()
            }
        }

        if (cameraState == CameraState.Type.CLOSED) {
            if (isFirstTimeOpenCamera) return@Observer
            _isPreviewStarted.set(false)
            _isCameraClosed.countDown()
        }
    }

    /**
     * Counted down after every analysed frame, so takePhoto blocks until at least one frame has
     * been encoded since its last reset; that is what makes the latest image non-null when it is
     * read.
     */
    protected val isReadyToTakePhoto = ResettableCountDownLatch(1)

    /**
     * Written by the observer on the main thread and read by the camera executor in startPreview,
     * takePhoto and syncCloseCamera.
     */
    @Volatile
    protected var cameraState = CameraState.Type.CLOSED

    /**
     * Set as the last step of close(); assertNotClosed makes every later public call throw.
     */
    private var isClosed = false

    override var onCameraOpenedListener: OnCameraOpenedListener? = null
    override var onCameraErrorListener: OnCameraErrorListener? = null
    override var onDetectionErrorListener: OnDetectionErrorListener? = null
    override var photoProcessor: ImageProcessor? = null
    override var frameProcessor: FrameProcessor? = null

    /**
     * The container's view is cast with as, so a view that is not a PreviewView fails here with
     * ClassCastException.
     */
    constructor(
        faceDetector: AutocaptureFaceDetector<Jpeg, *>,
        cameraPreviewContainer: CameraPreviewContainer,
        lifecycleOwner: LifecycleOwner,
        cameraOptions: CameraOptions = CameraOptions(Size(1080, 1920), 100)
    ) : this(
        faceDetector,
        cameraPreviewContainer.previewView as PreviewView,
        lifecycleOwner,
        cameraOptions
    )

    constructor(
        faceDetector: AutocaptureFaceDetector<Jpeg, *>,
        previewView: PreviewView,
        lifecycleOwner: LifecycleOwner,
        cameraOptions: CameraOptions = CameraOptions(Size(1080, 1920), 100)
    ) : this(previewView, lifecycleOwner, cameraOptions) {
        this.faceDetector = faceDetector
    }

    /**
     * No PreviewView is kept here, so only image analysis is bound, and startPreview and
     * stopPreview return immediately.
     */
    constructor(
        faceDetector: AutocaptureFaceDetector<Jpeg, *>,
        context: Context,
        lifecycleOwner: LifecycleOwner,
        cameraOptions: CameraOptions = CameraOptions(Size(1080, 1920), 100)
    ) : this(context, lifecycleOwner, cameraOptions) {
        this.faceDetector = faceDetector
    }

    constructor(
        cameraPreviewContainer: CameraPreviewContainer,
        lifecycleOwner: LifecycleOwner,
        cameraOptions: CameraOptions = CameraOptions(Size(1080, 1920), 100)
    ) : this(
        previewView = cameraPreviewContainer.previewView as PreviewView,
        lifecycleOwner = lifecycleOwner,
        cameraOptions = cameraOptions
    )

    /**
     * Creates the executors and the main-thread handler. It also starts resolving the camera
     * provider from the view's application context; openCamera blocks on that future.
     */
    constructor(
        previewView: PreviewView,
        lifecycleOwner: LifecycleOwner,
        cameraOptions: CameraOptions = CameraOptions(Size(1080, 1920), 100)
    ) {
        this.cameraExecutor = Executors.newSingleThreadExecutor()
        this.imageAnalyzerExecutor = Executors.newSingleThreadExecutor()
        this.qualityCheckExecutor = newSingleTaskExecutor()
        this.uiHandler = Handler(Looper.getMainLooper())

        this.previewView = previewView
        this.lifecycleOwner = lifecycleOwner
        this.cameraOptions = cameraOptions

        this.processCameraProvider = ProcessCameraProvider.getInstance(previewView.context.applicationContext)
    }

    constructor(
        context: Context,
        lifecycleOwner: LifecycleOwner,
        cameraOptions: CameraOptions = CameraOptions(Size(1080, 1920), 100)
    ) {
        this.cameraExecutor = Executors.newSingleThreadExecutor()
        this.imageAnalyzerExecutor = Executors.newSingleThreadExecutor()
        this.qualityCheckExecutor = newSingleTaskExecutor()
        this.uiHandler = Handler(Looper.getMainLooper())

        this.lifecycleOwner = lifecycleOwner
        this.cameraOptions = cameraOptions

        this.processCameraProvider = ProcessCameraProvider.getInstance(context)
    }

    /**
     * CameraX binding must happen on the main thread, so the work is posted. unbindAll first keeps
     * repeated opens from stacking use cases. Without a view, or with a view that has no viewPort
     * yet because it is not laid out, only the analysis use case is bound; in the second case an
     * error is also reported. Otherwise preview and analysis share one viewport. openCamera must
     * already have built imageAnalyzer, and preview whenever there is a view.
     */
    fun bindCameraToLifecycle(cameraProvider: ProcessCameraProvider) {
        uiHandler.post {
            cameraProvider.unbindAll()
            this.camera = try {
                when {
                    previewView == null -> bindCameraWithoutPreviewToLifecycle(cameraProvider)
                    previewView!!.viewPort == null -> {
                        postCameraError(IllegalStateException("PreviewView is not attached or its width/height is zero"))
                        bindCameraWithoutPreviewToLifecycle(cameraProvider)
                    }
                    else -> {
                        val viewPort = previewView!!.viewPort!!
                        val preview = preview!!
                        val imageAnalyzer = imageAnalyzer!!
                        val useCaseGroup = UseCaseGroup.Builder()
                            .setViewPort(viewPort)
                            .addUseCase(preview)
                            .addUseCase(imageAnalyzer)
                            .build()
                        cameraProvider.bindToLifecycle(lifecycleOwner, CameraSelector.DEFAULT_FRONT_CAMERA, useCaseGroup)
                    }
                }
            } catch (exc: Exception) {
                // On a binding failure camera keeps its previous value and no observer is
                // attached, so the open latch is never released and openCamera reports a timeout
                // as well.
                postCameraError(exc)
                return@post
            }
            // Removing before observing means repeated binds leave a single registration of the
            // observer.
            camera!!.cameraInfo.cameraState.removeObserver(cameraStateObserver)
            camera!!.cameraInfo.cameraState.observe(lifecycleOwner, cameraStateObserver)
        }
    }

    private fun bindCameraWithoutPreviewToLifecycle(cameraProvider: ProcessCameraProvider): Camera {
        val imageAnalyzer = imageAnalyzer!!
        return cameraProvider.bindToLifecycle(lifecycleOwner, CameraSelector.DEFAULT_FRONT_CAMERA, imageAnalyzer)
    }

    protected fun assertNotClosed() {
        if (isClosed) {
            throw IllegalStateException("You can't use the object because it is closed.")
        }
    }

    /**
     * KEEP_ONLY_LATEST drops frames that arrive while the analyzer is still busy. The queue depth
     * is 2 when PNG capture is on and 1 otherwise. When a frame-rate range is given, Camera2
     * interop sets auto control mode and pins the auto-exposure target range to it; with null,
     * CameraX defaults apply.
     */
    protected fun buildImageAnalysis(availableFps: Range<Int>?): ImageAnalysis {
        val imageQueueDepth = if (isPngCaptureEnabled) 2 else 1
        return ImageAnalysis.Builder()
            .setTargetResolution(cameraOptions.photoResolution)
            .setOutputImageRotationEnabled(true)
            .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
            .setImageQueueDepth(imageQueueDepth)
            .apply {
                if (availableFps != null) {
                    val extender = Camera2Interop.Extender(this)
                    extender.apply {
                        extender.setCaptureRequestOption(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO)
                        extender.setCaptureRequestOption(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, availableFps)
                    }
                }
            }
            .build()
    }

    /**
     * Repeated calls return at once. Listeners are cleared first, so errors raised while shutting
     * down are not delivered. It does not wait for CLOSED. The observer is removed on the main
     * thread, where LiveData observer changes must happen.
     */
    @Synchronized
    override fun close() {
        if (isClosed) return
        Log.d(TAG, "Close object")

        onCameraErrorListener = null
        onCameraOpenedListener = null
        syncCloseCameraWithoutProofWaiting()
        runCatching { cameraExecutor.shutdownNow() }
        runCatching { imageAnalyzerExecutor.shutdownNow() }
        runCatching { qualityCheckExecutor.shutdownNow() }
        uiHandler.post { camera?.cameraInfo?.cameraState?.removeObserver(cameraStateObserver) }

        isClosed = true
    }

    /**
     * Returns at once; the unbind and the wait for CLOSED run on the camera executor.
     */
    @Synchronized
    override fun closeCamera() {
        assertNotClosed()
        cameraExecutor.submit { syncCloseCamera() }
    }

    @Synchronized
    override fun doesItSupport(imageFormat: Int): Boolean = imageFormat == ImageFormat.JPEG

    override val isCameraOpened: Boolean
        get() = cameraState == CameraState.Type.OPEN

    override val isPreviewStarted: Boolean
        get() = _isPreviewStarted.get()

    /**
     * Returns Unknown when detection is stopped, when no detector is set, or when either detector
     * call throws, in which case the error is posted. Otherwise it returns Yes or No from
     * isLastImageSuitableForCapturing, which refers to the image just passed to detect, so the two
     * calls must stay in this order.
     */
    protected fun isThereValidFace(jpeg: Jpeg): IsThereValidFace {
        if (!isDetectionStarted.get() || faceDetector == null) return IsThereValidFace.Unknown

        val detectResult = runCatching { faceDetector!!.detect(jpeg) }

        if (detectResult.isFailure) {
            postDetectionError(detectResult.exceptionOrNull() as Exception)
            return IsThereValidFace.Unknown
        }

        val isLastImageSuitableForCapturingResult = runCatching { faceDetector!!.isLastImageSuitableForCapturing() }
        if (isLastImageSuitableForCapturingResult.isFailure) {
            postDetectionError(isLastImageSuitableForCapturingResult.exceptionOrNull() as Exception)
            return IsThereValidFace.Unknown
        }

        return if (isLastImageSuitableForCapturingResult.getOrThrow()) IsThereValidFace.Yes else IsThereValidFace.No
    }

    /**
     * On the camera executor it resolves the provider and picks the supported frame-rate range
     * closest to 30 to 30. It builds a preview only when there is a view, builds and wires the
     * analyzer, binds, and then waits up to ten seconds for OPEN.
     */
    @Synchronized
    @SuppressLint("RestrictedApi")
    override fun openCamera() {
        assertNotClosed()
        cameraExecutor.submit {
            Log.d(TAG, "Open camera")

            val processCameraProviderResult = runCatching { processCameraProvider.get() }
            if (processCameraProviderResult.isFailure) {
                postCameraError(Exception(processCameraProviderResult.exceptionOrNull()))
                return@submit
            }

            val cameraProvider = processCameraProviderResult.getOrNull()
            if (cameraProvider == null) {
                postCameraError(IllegalStateException("Camera initialization failed."))
                return@submit
            }

            val fpsHelper = FpsHelper(cameraProvider)
            val closetAvailableFps = fpsHelper.getClosetAvailableFps(WISHED_FPS)

            when {
                previewView != null -> {
                    preview = Preview.Builder().setTargetResolution(cameraOptions.photoResolution).build()
                }
            }

            // Runs on imageAnalyzerExecutor for each frame: encode, hand the proxy to
            // frameProcessor, close the proxy, queue the face check, release takePhoto, then act
            // on a stored valid selfie.
            buildImageAnalysis(closetAvailableFps).apply {
                this.setAnalyzer(imageAnalyzerExecutor) { imageProxy ->
                    if (isPngCaptureEnabled) {
                        val bitmap = ImageConverter.imageToBitmap(imageProxy)
                        val stream = ByteArrayOutputStream()
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
                        val pngDataBytes = stream.toByteArray()
                        val imageSize = android.util.Size(imageProxy.width, imageProxy.height)

                        this@BaseFaceDetectionCameraController.latestPng = Png(
                            imageBytes = pngDataBytes,
                            size = imageSize,
                            imageInfo = imageProxy.imageInfo,
                            imageAnalysisTimestampMs = System.currentTimeMillis()
                        )

                        stream.close()
                    } else {
                        this@BaseFaceDetectionCameraController.latestJpeg =
                            ImageHelper.imageToJpeg(imageProxy, cameraOptions.jpegQuality)
                    }

                    // Encoding and frameProcessor both read the proxy, so it is closed only after
                    // them; closing returns the buffer so CameraX can deliver the next frame.
                    frameProcessor?.process(imageProxy = imageProxy)
                    runCatching { imageProxy.close() }

                    // The check reads the latest image when it runs, not when it was queued, so it
                    // can see a newer frame than the one that triggered it.
                    if (faceDetector != null && isDetectionStarted.get()) {
                        qualityCheckExecutor.execute {
                            val jpeg = when {
                                isPngCaptureEnabled -> this@BaseFaceDetectionCameraController.latestPng!!.asJpeg()
                                else -> this@BaseFaceDetectionCameraController.latestJpeg!!
                            }
                            val thereValidFace = isThereValidFace(jpeg)
                            if (thereValidFace == IsThereValidFace.Yes) {
                                // Selfie with a valid face is an image that is suitable for capturing
                                synchronized(this@BaseFaceDetectionCameraController) {
                                    if (isDetectionStarted.get()) latestValidSelfie = Selfie(jpeg, thereValidFace)
                                }
                            }
                        }
                    }

                    isReadyToTakePhoto.countDown()

                    // The stored selfie comes from an earlier frame's check, since the check for
                    // this frame runs asynchronously. Detection is stopped before the photo is
                    // posted, so no new selfie is stored in between; clearing the field makes each
                    // valid selfie trigger at most one photo.
                    if (isAutocaptureEnabled && latestValidSelfie != null) {
                        synchronized(latestValidSelfie!!) {
                            stopDetection()
                            takePhoto(latestValidSelfie!!.image)
                            latestValidSelfie = null
                        }
                    }
                }
                // Stored in the field because bindCameraToLifecycle reads it.
                this@BaseFaceDetectionCameraController.imageAnalyzer = this
            }

            // A detached view has no viewPort, so binding waits until the view is attached. The
            // listener removes itself, so a later re-attach does not bind again.
            if (previewView != null && !previewView!!.isAttachedToWindow) {
                previewView!!.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(view: View) {
                        bindCameraToLifecycle(cameraProvider)
                        (view as PreviewView).removeOnAttachStateChangeListener(this)
                    }

                    override fun onViewDetachedFromWindow(view: View) {
                    }
                })
            } else {
                bindCameraToLifecycle(cameraProvider)
            }

            // Runs whichever way binding went. A timeout is reported as a camera error. The latch
            // is reset only if it actually reached zero.
            if (!_isCameraOpened.await(MAX_AWAITING_TIME_IN_SECS, TimeUnit.SECONDS)) {
                postCameraError(IllegalStateException("Can't open camera"))
            }
            _isCameraOpened.resetIfCountZero()
        }
    }

    /**
     * The listener is read when the posted block runs, so errors posted before close() are dropped
     * once close has cleared it.
     */
    protected fun postCameraError(e: Exception) {
        uiHandler.post {
            onCameraErrorListener?.onCameraError(e)
        }
    }

    private fun postDetectionError(e: Exception) {
        uiHandler.post {
            onDetectionErrorListener?.onDetectionError(e)
        }
    }

    /**
     * Only validates the format; nothing is stored, and anything other than JPEG throws
     * IllegalArgumentException.
     */
    @Synchronized
    override fun setImageFormat(imageFormat: Int) {
        require(imageFormat == ImageFormat.JPEG) { "It only supports JPEG format" }
    }

    @Synchronized
    override fun startDetection() {
        assertNotClosed()
        isDetectionStarted.set(true)
    }

    /**
     * Needs the camera already OPEN, otherwise it reports an error. The surface provider is
     * attached on the main thread, and the camera thread waits up to ten seconds for that to
     * happen.
     */
    @Synchronized
    override fun startPreview() {
        assertNotClosed()
        if (previewView == null) return
        cameraExecutor.submit {
            Log.d(TAG, "Start preview")
            if (cameraState != CameraState.Type.OPEN) {
                postCameraError(
                    IllegalStateException("You should call openCamera before calling " +
                            "startPreview. Current camera state is ${cameraState.name}")
                )
                return@submit
            }
            val attachPreviewLatch = CountDownLatch(1)
            uiHandler.post {
                if (preview != null && previewView != null) {
                    preview!!.setSurfaceProvider(previewView!!.surfaceProvider)
                    _isPreviewStarted.set(true)
                }
                attachPreviewLatch.countDown()
            }
            if (!attachPreviewLatch.await(MAX_AWAITING_TIME_IN_SECS, TimeUnit.SECONDS)) {
                postCameraError(IllegalStateException("Can't attach preview"))
            }
        }
    }

    @Synchronized
    override fun stopDetection() {
        assertNotClosed()
        isDetectionStarted.set(false)
    }

    /**
     * Detaches the surface provider from the camera thread, unlike startPreview, which does this
     * on the main thread.
     */
    @Synchronized
    override fun stopPreview() {
        assertNotClosed()
        if (previewView == null) return
        cameraExecutor.submit {
            Log.d(TAG, "Stop preview")
            if (preview != null) {
                preview?.setSurfaceProvider(null)
                _isPreviewStarted.set(false)
            }
        }
    }

    /**
     * Returns right after posting the unbind if the state is already CLOSED. Otherwise it waits up
     * to ten seconds for the observer to release the close latch.
     */
    private fun syncCloseCamera() {
        Log.d(TAG, "Close camera")

        syncCloseCameraWithoutProofWaiting()
        if (cameraState == CameraState.Type.CLOSED) return

        if (!_isCameraClosed.await(MAX_AWAITING_TIME_IN_SECS, TimeUnit.SECONDS)) {
            postCameraError(IllegalStateException("Can't close camera"))
        }
        _isCameraClosed.resetIfCountZero()
    }

    /**
     * Stops detection first so no new selfie is stored. The preview detach and the unbind are only
     * posted to the main thread, and nothing here waits for them.
     */
    private fun syncCloseCameraWithoutProofWaiting() {
        isDetectionStarted.set(false)
        if (preview != null) uiHandler.post {
            preview?.setSurfaceProvider(null)
            _isPreviewStarted.set(false)
        }
        uiHandler.post {
            processCameraProvider.runCatching { get() }.getOrNull()?.unbindAll()
        }
    }

    private fun takePhoto(image: Png) {
        uiHandler.postAtFrontOfQueue {
            // PNG frames are reported with format code 1
            photoProcessor?.process(
                data = image.content,
                size = image.size,
                format = 1,
                rotationAngle = image.imageInfo.rotationDegrees
            )
        }
    }

    /**
     * Posted at the front of the main queue, so the photo reaches photoProcessor before other
     * pending main-thread work; the rotation comes from the frame's metadata.
     */
    private fun takePhoto(image: Jpeg) {
        uiHandler.postAtFrontOfQueue {
            photoProcessor?.process(
                data = image.content,
                size = image.size,
                format = ImageFormat.JPEG,
                rotationAngle = image.imageInfo.rotationDegrees
            )
        }
    }

    /**
     * Needs OPEN. It waits with no timeout for a frame analysed after the last reset, then sends
     * the latest encoded image to photoProcessor. An interrupt during that wait is reported as a
     * camera error.
     */
    @Synchronized
    override fun takePhoto() {
        assertNotClosed()
        cameraExecutor.submit {
            Log.d(TAG, "Take photo")
            if (cameraState != CameraState.Type.OPEN) {
                postCameraError(IllegalStateException("You should call openCamera before calling takePhoto"))
                return@submit
            }
            try {
                isReadyToTakePhoto.await()
                isReadyToTakePhoto.resetIfCountZero()
            } catch (exception: InterruptedException) {
                Log.e(TAG, "We have error while awaiting enough images", exception)
                postCameraError(IllegalStateException("Can't take photo"))
                return@submit
            }
            when {
                isPngCaptureEnabled -> {
                    takePhoto(image = latestPng!!)
                }
                else -> {
                    takePhoto(image = latestJpeg!!)
                }
            }
        }
    }

    /**
     * WISHED_FPS is the frame-rate range passed to FpsHelper. MAX_AWAITING_TIME_IN_SECS limits the
     * open, close and preview-attach waits, but not the takePhoto wait.
     */
    companion object {
        private val TAG = BaseFaceDetectionCameraController::class.simpleName
        private val WISHED_FPS = Range(30, 30)
        @JvmStatic
        protected val isPngCaptureEnabled = false
        private const val MAX_AWAITING_TIME_IN_SECS = 10L
    }
}
