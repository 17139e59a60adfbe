/*
 * Runs ML Kit face detection on camera frames and reports through a callback whether exactly one
 * face sits inside an on-screen oval guide, is too close, too far, outside it, or has closed eyes.
 * detectFace blocks its caller until the detection task finishes, then maps the oval view's bounds
 * into image coordinates for checkFacePosition. start and stop toggle shared atomic flags, and an
 * accepted face starts a 1.5 s cooldown during which frames skip detection.
 */
package app.face.detection

import android.annotation.SuppressLint
import android.graphics.Matrix
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import androidx.camera.core.ImageProxy
import camera.CameraViewSize
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.face.Face
import com.google.mlkit.vision.face.FaceDetection
import com.google.mlkit.vision.face.FaceDetector
import com.google.mlkit.vision.face.FaceDetectorOptions
import com.gallaza.gallazaSdk.api.initialization.GallazaSettingsV2
import com.gallaza.gallazaSdk.api.logging.GallazaLoggingTypeEnum
import com.gallaza.gallazaSdk.camerasession.facecamerasession.domain.utils.ConstsFaceDetection
import com.gallaza.gallazaSdk.camerasession.facecamerasession.ui.uiviewmodels.FaceDetectionResultModel
import com.gallaza.gallazaSdk.logging.domain.GallazaInternalLoggingHandlerUseCase
import faceauth.FaceAuthState
import app.session.SdkSessionState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicBoolean

internal class FaceDetectionUseCase(
    private val gallazaInternalLoggingHandlerUseCase: GallazaInternalLoggingHandlerUseCase,
    private val gallazaSettingsV2: GallazaSettingsV2,
    private val faceAuthenticationInfoStore: FaceAuthState,
    ) {

    /**
     * Gate set by start and stop; while false, frames are closed and dropped without any callback.
     */
    private val detectionRunning = AtomicBoolean(true)
    /**
     * Cleared after an accepted face and restored by a main-thread post 1500 ms later, so accepted
     * results are spaced out.
     */
    private val detectionReady = AtomicBoolean(true)
    private val mainHandler = Handler(Looper.getMainLooper())
    private var detectorOptions: FaceDetectorOptions = FaceDetectorOptions.Builder()
        .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_FAST)
        .setLandmarkMode(FaceDetectorOptions.LANDMARK_MODE_ALL)
        .setClassificationMode(FaceDetectorOptions.CLASSIFICATION_MODE_ALL)
        .build()

    private var lastFrameTimeMillis: Long = 0

    private var userDetailsService: SdkSessionState? = null

    private val faceDetector: FaceDetector = FaceDetection.getClient(detectorOptions)

    @SuppressLint("UnsafeOptInUsageError")
    fun detectFace(
        imageProxy: ImageProxy?,
        cameraViewSize: CameraViewSize,
        ovalRect: ImageView?,
        faceDetectorResult: (FaceDetectionResultModel) -> Unit
    ) {

        lastFrameTimeMillis = System.currentTimeMillis()

        if (ovalRect == null || imageProxy == null) {
            imageProxy?.close()
            return
        }

        if (detectionRunning.get().not()) {
            imageProxy.close()
            return
        }

        // During the cooldown the accepted state is repeated without running the detector.
        if (detectionReady.get().not()) {
            imageProxy.close()
            faceDetectorResult(FaceDetectionResultModel.FaceInsideOval)

            return
        }

        if (shouldDetectEyes().not()) {
            detectorOptions = FaceDetectorOptions.Builder()
                .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_FAST)
                .build()
        }

        val mediaImage = imageProxy.image
        val rotation = imageProxy.imageInfo.rotationDegrees
        val inputImage = InputImage.fromMediaImage(mediaImage!!, rotation)

        // Dimensions of the input image after rotation
        val inputRect = RectF(
            0f,
            0f,
            inputImage.width.toFloat(),
            inputImage.height.toFloat()
        )
        val matrix = Matrix()
        matrix.setRotate((360 - rotation).toFloat())
        matrix.mapRect(inputRect)

        // Example: an input image 640 wide and 480 tall with rotation 90 is rotated by 270, giving
        // bounds 480 wide and 640 tall; a 1080x1440 view then yields scaleWidth and scaleHeight of
        // 2.25.
        val scaleHeight = cameraViewSize.height / (inputRect.bottom - inputRect.top)
        val scaleWidth = cameraViewSize.width / (inputRect.right - inputRect.left)

        // The latch makes detectFace wait on the calling thread until the success or failure
        // listener has counted down.
        val latch = CountDownLatch(1)

        val task = faceDetector.process(inputImage)

        // An empty or null list is reported as no face and more than one face as too many, so only
        // a single face reaches the position check.
        val onDetectionResult = fun (faces: List<Face>?){
            if (faces == null || faces.isEmpty()) {
                faceDetectorResult(FaceDetectionResultModel.FaceNotDetected)
                latch.countDown()
                return
            }

            if (faces.size > 1) {
                faceDetectorResult(FaceDetectionResultModel.TooManyFaces)
                latch.countDown()
                return
            }

            val face = faces.firstOrNull() ?: run {
                latch.countDown()
                return
            }

            checkFacePosition(face, ovalRect, scaleHeight, scaleWidth, faceDetectorResult)
            latch.countDown()
        }

        task.addOnSuccessListener(onDetectionResult).addOnFailureListener { e ->
                gallazaInternalLoggingHandlerUseCase.logEvent(GallazaLoggingTypeEnum.FACEDETECTION.tag, e.toString())
                latch.countDown()
                faceDetectorResult(FaceDetectionResultModel.FaceDetectionFailure)
            }
        latch.await()
        //close the image proxy once 500 millis have passed since the last frame arrived
        CoroutineScope(Dispatchers.Default).launch {
        // Keeps the proxy open until 500 ms after lastFrameTimeMillis as read when the coroutine
        // runs; if detection took 120 ms the wait is 380 ms, and a negative value makes delay
        // return at once.
        val delayMills = 500 - (System.currentTimeMillis() - lastFrameTimeMillis)
            delay(delayMills)
            imageProxy.close()
        }
    }

    fun setIdentificationUserDetailsService(identificationUserDetailsService: SdkSessionState?) {
        userDetailsService = identificationUserDetailsService
    }

    fun start() {
        detectionRunning.set(true)
        detectionReady.set(true)
    }

    /**
     * Dropping pending posts also drops a scheduled detectionReady reset, so it may stay false
     * until start sets it again.
     */
    fun stop() {
        detectionRunning.set(false)
        mainHandler.removeCallbacksAndMessages(null) // Cancels any pending delay
    }

    /**
     * With face authentication on, eye checks follow isRetryAllowed; otherwise the partner setting
     * decides, and missing session state or partner info means no eye check.
     */
    private fun shouldDetectEyes(): Boolean {
        return when (gallazaSettingsV2.faceAuthenticationInitialization.isFaceAuthentication) {
            true -> faceAuthenticationInfoStore.isRetryAllowed
            false -> userDetailsService?.partnerInfo?.shouldDetectEyes ?: false
        }
    }

    private fun checkFacePosition(
        face: Face,
        ovalRectangle: ImageView,
        scaleHeight: Float,
        scaleWidth: Float,
        faceDetectorResult: (FaceDetectionResultModel) -> Unit
    ) {
        // Dividing the oval view's edges by the frame-to-view scales puts them in the same
        // coordinates as the face bounding box.
        val ovalRectLeft = ovalRectangle.left / scaleWidth
        val ovalRectRight = ovalRectangle.right / scaleWidth
        val ovalRectTop = ovalRectangle.top / scaleHeight
        val ovalRectBottom = ovalRectangle.bottom / scaleHeight

        val faceRectLeft = face.boundingBox.left
        val faceRectRight = face.boundingBox.right
        val faceRectBottom = face.boundingBox.bottom
        val faceRectTop = face.boundingBox.top

        if (ovalRectLeft < faceRectLeft &&
            ovalRectRight > faceRectRight &&
            ovalRectTop < faceRectTop &&
            ovalRectBottom > faceRectBottom
        ) {
            // A large oval-to-face width ratio means the face is small in the oval; an oval 320
            // wide over a face 100 wide gives 3.2, compared with the small-face threshold.
            if ((ovalRectRight - ovalRectLeft) / (faceRectRight - faceRectLeft) > ConstsFaceDetection.faceDetectionSmallFaceThreshold) {
                faceDetectorResult(FaceDetectionResultModel.FaceTooFarAway)
                return
            }

            // Both eyes are checked, so EyesClosed can be reported twice for one frame.
            if (shouldDetectEyes()) {
                val areEyesClosedLeft =
                    checkEyesClosed(face.leftEyeOpenProbability, faceDetectorResult)
                val areEyesClosedRight =
                    checkEyesClosed(face.rightEyeOpenProbability, faceDetectorResult)

                // Return if either eye is closed.
                if (areEyesClosedLeft || areEyesClosedRight) {
                    return
                }
            }

            detectionReady.set(false)
            mainHandler.postDelayed({ detectionReady.set(true) }, 1500L)
            faceDetectorResult(FaceDetectionResultModel.FaceInsideOval)
        } else {
            // Outside the oval, a small width ratio means the face is large relative to the oval.
            if ((ovalRectRight - ovalRectLeft) / (faceRectRight - faceRectLeft) < ConstsFaceDetection.faceDetectionBigFaceThreshold) {
                faceDetectorResult(FaceDetectionResultModel.FaceTooClose)
            } else {
                faceDetectorResult(FaceDetectionResultModel.FaceOutsideOval)
            }
        }
    }

    private fun checkEyesClosed(
        eyeProbability: Float?,
        faceDetectorResult: (FaceDetectionResultModel) -> Unit
    ): Boolean {
        // A null probability counts as open; only values below 0.3 report EyesClosed.
        if (eyeProbability != null && eyeProbability < 0.3) {
            faceDetectorResult(FaceDetectionResultModel.EyesClosed)
            return true
        }
        return false
    }
}
