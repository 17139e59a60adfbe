package net.talriria.android.idlive.face.iad.camera.controller

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.ImageFormat
import android.graphics.PixelFormat
import android.util.Log
import android.util.Range
import android.util.Size
import android.view.View
import androidx.camera.core.CameraState
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.lifecycle.LifecycleOwner
import java.io.ByteArrayOutputStream
import java.util.concurrent.TimeUnit
import net.talriria.android.idlive.face.camera.CameraOptions
import net.talriria.android.idlive.face.camera.detection.controller.BaseFaceDetectionCameraController
import net.talriria.android.idlive.face.camera.detection.images.IsThereValidFace
import net.talriria.android.idlive.face.camera.detection.images.Selfie
import net.talriria.android.idlive.face.camera.fps.FpsHelper
import net.talriria.android.idlive.face.camera.images.ImageHelper
import net.talriria.android.idlive.face.camera.images.Jpeg
import net.talriria.android.idlive.face.camera.images.Png
import net.talriria.android.idlive.face.camera.view.CameraPreviewContainer
import net.talriria.android.idlive.face.common.collections.RingBuffer
import net.talriria.android.idlive.face.detection.interfaces.AutocaptureFaceDetector
import net.talriria.android.idlive.face.iad.camera.controller.helpers.BundleHelper
import net.talriria.android.idlive.face.iad.camera.controller.helpers.RingImageBufferHelper
import net.talriria.android.idlive.face.iad.camera.process.BundleProcessor
import net.talriria.image.converter.ImageConverter

/**
 * [CameraController] for IAD cases
 *
 * @param faceDetector [AutocaptureFaceDetector] for check that there are enough valid faces and for taking [Selfie]
 * from it.
 * @param cameraPreviewContainer [CameraPreviewContainer] for placing camera preview.
 * @param lifecycleOwner [LifecycleOwner] for camera binding
 */
class IadCameraController : BaseFaceDetectionCameraController {
    /**
     * [BundleProcessor] will be called with the encrypted bundle after photo is taken.
     */
    var bundleProcessor: BundleProcessor? = null

    private val bundleHelper: BundleHelper
    private lateinit var selfies: RingBuffer<Selfie>

    /**
     * Create [IadCameraController]
     *
     * @param faceDetector [AutocaptureFaceDetector] for check that there are enough valid faces and for taking [Selfie]
     * from it.
     * @param cameraPreviewContainer [CameraPreviewContainer] for placing camera preview.
     * @param lifecycleOwner [LifecycleOwner] for camera binding
     */
    constructor(
        faceDetector: AutocaptureFaceDetector<Jpeg, *>,
        cameraPreviewContainer: CameraPreviewContainer,
        lifecycleOwner: LifecycleOwner
    ) : super(
        faceDetector, cameraPreviewContainer, lifecycleOwner,
        CameraOptions(Size(1080, 1920), 100)
    ) {
        // The application context is used rather than the view's context.
        bundleHelper = BundleHelper(cameraPreviewContainer.context.applicationContext)
    }

    /**
     * Create [IadCameraController]
     *
     * @param faceDetector [AutocaptureFaceDetector] for check that there are enough valid faces and for taking [Selfie]
     * from it.
     * @param previewView [PreviewView] for placing camera preview.
     * @param lifecycleOwner [LifecycleOwner] for camera binding
     */
    constructor(
        faceDetector: AutocaptureFaceDetector<Jpeg, *>,
        previewView: PreviewView,
        lifecycleOwner: LifecycleOwner
    ) : super(faceDetector, previewView, lifecycleOwner) {
        bundleHelper = BundleHelper(previewView.context.applicationContext)
    }

    /**
     * Create [IadCameraController]
     *
     * @param faceDetector [AutocaptureFaceDetector] for check that there are enough valid faces and for taking [Selfie]
     * from it.
     * @param context [Context] for camera binding
     * @param lifecycleOwner [LifecycleOwner] for camera binding
     */
    constructor(
        faceDetector: AutocaptureFaceDetector<Jpeg, *>,
        context: Context,
        lifecycleOwner: LifecycleOwner
    ) : super(
        faceDetector, context, lifecycleOwner,
        CameraOptions(Size(1080, 1920), 100)
    ) {
        bundleHelper = BundleHelper(context)
    }

    /**
     * Create [IadCameraController] without autocapture
     *
     * @param cameraPreviewContainer [CameraPreviewContainer] for placing camera preview.
     * @param lifecycleOwner [LifecycleOwner] for camera binding
     */
    constructor(
        cameraPreviewContainer: CameraPreviewContainer,
        lifecycleOwner: LifecycleOwner
    ) : super(cameraPreviewContainer, lifecycleOwner) {
        bundleHelper = BundleHelper(cameraPreviewContainer.context.applicationContext)
    }

    /**
     * Create [IadCameraController] without autocapture
     *
     * @param previewView [PreviewView] for placing camera preview.
     * @param lifecycleOwner [LifecycleOwner] for camera binding
     */
    constructor(
        previewView: PreviewView,
        lifecycleOwner: LifecycleOwner
    ) : super(previewView, lifecycleOwner) {
        bundleHelper = BundleHelper(previewView.context.applicationContext)
    }

    /**
     * Create [IadCameraController] without autocapture
     *
     * @param context [Context] for camera binding
     * @param lifecycleOwner [LifecycleOwner] for camera binding
     */
    constructor(
        context: Context,
        lifecycleOwner: LifecycleOwner
    ) : super(context, lifecycleOwner) {
        bundleHelper = BundleHelper(context)
    }

    @SuppressLint("RestrictedApi")
    @Synchronized
    override fun openCamera() {
        // Throws on the caller's thread before any work is queued.
        assertNotClosed()
        cameraExecutor.submit {
            Log.d(TAG, "Open camera")
            val cameraProvider: ProcessCameraProvider?

            try {
                // Any failure while getting the provider is reported through postCameraError and
                // ends this task.
                cameraProvider = processCameraProvider.get()
            } catch (e: Throwable) {
                postCameraError(Exception(e))
                return@submit
            }
            if (cameraProvider == null) {
                postCameraError(IllegalStateException("Camera initialization failed."))
                return@submit
            }

            val fpsHelper = FpsHelper(cameraProvider)
            val wishedFps = fpsHelper.getClosetAvailableFps(WISHED_FPS)
            // The buffer is rebuilt on every openCamera, and its size depends on both the
            // supported and the wished frame rate. takePhoto relies on openCamera having set it,
            // which the OPEN state check enforces.
            selfies = RingImageBufferHelper.createRingBuffer(wishedFps, WISHED_FPS)

            // Preview initialization
            preview = Preview.Builder().build()

            // Binary data analysis initialization
            val imageAnalysis = buildImageAnalysis(wishedFps)
            imageAnalysis.setAnalyzer(imageAnalyzerExecutor, {
                val image: Jpeg

                if (isPngCaptureEnabled) {
                    image = try {
                        ImageConverter.imageToBitmap(it)
                    } catch (e: Exception) {
                        Log.e(
                            TAG,
                            "Can't convert RGBA image to Bitmap. Do you use CameraX 1.3.X version?",
                            e
                        )
                        // A frame that can't be converted is closed and skipped. Nothing is added
                        // to the buffer for it.
                        runCatching { it.close() }
                        return@setAnalyzer
                    }.let { bitmap ->
                        val png: Png

                        ByteArrayOutputStream().use { qualityStream ->
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, qualityStream)
                            val pngBytes = qualityStream.toByteArray()

                            png = Png(
                                pngBytes, Size(it.width, it.height),
                                it.imageInfo,
                                System.currentTimeMillis()
                            )
                        }

                        // The PNG is stored as a Jpeg so both paths share one buffer type. The
                        // photo processor is then told RGBA_8888 instead of JPEG.
                        png.asJpeg()
                    }
                } else {
                    val jpegQuality = cameraOptions.jpegQuality
                    image = ImageHelper.imageToJpeg(it, jpegQuality)
                }

                frameProcessor?.process(it)
                // The frame must be closed after the frame processor has used it, or the analyzer
                // receives no further frames. A failure to close is ignored.
                runCatching { it.close() }

                val selfie = Selfie(image, IsThereValidFace.Unknown)

                synchronized(selfies) {
                    // The oldest frame is dropped when the buffer is full, so it always holds the
                    // most recent frames.
                    if (selfies.isFull) {
                        selfies.removeFirst(1)
                    }
                    selfies.add(selfie)
                }

                // Check quality on a separate executor
                if (faceDetector != null && isDetectionStarted.get()) {
                    // The face check runs on its own executor so a slow detector does not hold up
                    // frame analysis.
                    qualityCheckExecutor.execute {
                        val isReadyForAutocapture = isThereValidFace(image)

                        // Detection is checked again because it may have stopped while the face
                        // check ran. A pending valid selfie is never overwritten, so autocapture
                        // uses the first valid frame.
                        if (isReadyForAutocapture == IsThereValidFace.Yes && latestValidSelfie == null && isDetectionStarted.get()) {
                            latestValidSelfie = Selfie(image, isReadyForAutocapture)
                        }
                    }
                }

                // Until the buffer holds enough frames for an offset pair, the latch is not
                // counted down, so a pending takePhoto keeps waiting.
                if (RingImageBufferHelper.getImagesWithOffset(selfies) == null) {
                    return@setAnalyzer
                }

                // Count down for synchronization with takePhoto
                isReadyToTakePhoto.countDown()

                // try to get photo for autocapture
                if (isAutocaptureEnabled && latestValidSelfie != null) {
                    // If the valid selfie no longer has a partner frame at the needed offset in
                    // the buffer, it is dropped and autocapture waits for the next valid face.
                    if (!RingImageBufferHelper.isThereImageWithOffsetLessThen(latestValidSelfie!!, selfies)) {
                        latestValidSelfie = null
                        return@setAnalyzer
                    }

                    val photos = RingImageBufferHelper.getImageWithOffset(latestValidSelfie!!, selfies)

                    if (photos != null) {
                        // Detection stops before capture so that later frames cannot trigger a
                        // second autocapture.
                        stopDetection()
                        takePhoto(photos.image, latestValidSelfie!!.image)
                        latestValidSelfie = null
                    }
                }
            })

            imageAnalyzer = imageAnalysis

            // At this point PreviewView can be not attached to window, so the camera is bound once it is attached.
            val previewView = previewView

            if (previewView != null && !previewView.isAttachedToWindow) {
                // Binding waits until the view is attached. The listener removes itself, so the
                // camera is bound only once.
                this.previewView!!.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(view: View) {
                        bindCameraToLifecycle(cameraProvider)
                        (view as PreviewView).removeOnAttachStateChangeListener(this)
                    }

                    override fun onViewDetachedFromWindow(v: View) {
                        // no op
                    }
                })
            } else {
                bindCameraToLifecycle(cameraProvider)
            }

            // Waits at most MAX_AWAITING_TIME_IN_SECS for the camera to open, then reports an
            // error. The latch is reset only if the camera did open.
            if (!_isCameraOpened.await(
                    MAX_AWAITING_TIME_IN_SECS,
                    TimeUnit.SECONDS
                )
            ) {
                postCameraError(IllegalStateException("Can't open camera"))
            }

            _isCameraOpened.resetIfCountZero()
        }
    }

    /**
     * Waits until enough frames are collected, takes 2 images with offset from the queue of Selfies
     * and passes them on to the photo and bundle processors.
     */
    @Synchronized
    override fun takePhoto() {
        assertNotClosed()

        cameraExecutor.submit {
            Log.d(TAG, "Take photo")

            // The check runs on the camera executor, so it sees the state after any openCamera
            // queued earlier.
            if (cameraState != CameraState.Type.OPEN) {
                postCameraError(IllegalStateException("You should call openCamera before calling takePhoto"))
                return@submit
            }

            try {
                // Blocks the camera executor for at most MAX_AWAITING_TIME_IN_SECS until the
                // analyzer has collected enough frames. The latch is then reset only if it reached
                // zero, so the next takePhoto waits again.
                if (!isReadyToTakePhoto.await(MAX_AWAITING_TIME_IN_SECS, TimeUnit.SECONDS)) {
                    Log.e(TAG, "We don't collect enough frames to get photo in time")
                    postCameraError(IllegalStateException("Can't take photo"))
                    return@submit
                }
                isReadyToTakePhoto.resetIfCountZero()
            } catch (e: InterruptedException) {
                Log.e(TAG, "We have error while awaiting enough images", e)
                postCameraError(IllegalStateException("Can't take photo"))
                return@submit
            }

            val vararg = RingImageBufferHelper.getImagesWithOffset(selfies)

            if (vararg == null) {
                Log.e(TAG, "We don't collect enough frames to get photo")
                postCameraError(IllegalStateException("Can't take photo"))
                return@submit
            }

            // The first image goes only into the bundle. The photo processor receives the second.
            takePhoto(vararg.first.image, vararg.second.image)
        }
    }

    private fun takePhoto(firstImage: Jpeg, secondImage: Jpeg) {
        if (photoProcessor != null) {
            // postAtFrontOfQueue delivers the result ahead of UI messages already waiting.
            uiHandler.postAtFrontOfQueue {
                photoProcessor?.process(
                    secondImage.content, secondImage.size,
                    if (isPngCaptureEnabled) PixelFormat.RGBA_8888 else ImageFormat.JPEG,
                    secondImage.imageInfo.rotationDegrees
                )
            }
        }

        if (bundleProcessor != null) {
            // create bundle
            val bundle = bundleHelper.buildEncryptedBundle(firstImage, secondImage)

            uiHandler.postAtFrontOfQueue {
                bundleProcessor?.process(bundle)
            }
        }
    }

    companion object {
        private val TAG = IadCameraController::class.simpleName
        private const val MAX_AWAITING_TIME_IN_SECS = 10L
        /**
         * A fixed 30 fps range. The range actually used is the nearest one the device offers.
         */
        private val WISHED_FPS = Range(30, 30)
    }
}
