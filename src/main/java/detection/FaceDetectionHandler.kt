/*
 * Acts as both a CameraX analyzer and an external frame processor, and passes every frame through
 * handOn before face detection. handOn serves only the consumers registered at that moment, and
 * each is one-shot: it is cleared before being called, so a caller registers again for each
 * further frame. analyze closes the frame itself when detection is off or capture is external.
 * process never closes it; the detection screen or the external controller does.
 */
package detection

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import net.talriria.android.idlive.face.camera.images.ImageHelper
import com.gallaza.gallazaSdk.api.logging.GallazaLoggingTypeEnum
import com.gallaza.gallazaSdk.logging.domain.GallazaInternalLoggingHandlerUseCase
import net.talriria.android.idlive.face.camera.process.FrameProcessor
import kotlin.math.max
import kotlin.math.min

/**
 * The face camera's frame handler. Each frame from CameraX (as analyzer) or from the external
 * capture controller (as frame processor) is handed, when asked for, to the registered photo
 * callback as a bitmap and to the recording listener as JPEG bytes. Frames from either then go
 * to the screen for face detection while [detectFaces] is set; the external controller closes its
 * frames itself.
 */
class FaceDetectionHandler(
    private val listener: FaceAnalyzerListener,
    private val detectFaces: Boolean,
    private val externalCapture: Boolean,
    private val logger: GallazaInternalLoggingHandlerUseCase?,
) : ImageAnalysis.Analyzer, FrameProcessor {

    /** The screen that detects faces in the frames. */
    interface FaceAnalyzerListener {
        fun analyze(imageProxy: ImageProxy)
    }

    /** Gets the next frame as JPEG bytes. */
    interface EncodedFrameListener {
        fun onEncodedFrame(bytes: ByteArray?, rotation: Int)
    }

    /** Gets the next frame as a bitmap, to be taken as the photo. */
    interface AnalyzedFrameCallback {
        fun onFrameAnalyzed(bitmap: Bitmap, rotation: Int)
    }

    /**
     * Volatile so a listener set on one thread is seen by the camera thread that reads and clears
     * it.
     */
    @Volatile
    private var encodedFrameListener: EncodedFrameListener? = null

    @Volatile
    private var frameCallback: AnalyzedFrameCallback? = null

    fun setEncodedFrameListener(listener: EncodedFrameListener?) {
        encodedFrameListener = listener
    }

    fun registerFrameCallback(callback: AnalyzedFrameCallback?) {
        frameCallback = callback
    }

    override fun analyze(image: ImageProxy) {
        handOn(image)
        // With external capture, detection runs on the process path, so the CameraX frame is only
        // closed here; CameraX delivers no further frames until each one is closed.
        if (detectFaces && !externalCapture) listener.analyze(image) else image.close()
    }

    override fun process(imageProxy: ImageProxy) {
        handOn(imageProxy)
        // The listener gets the same ImageProxy that handOn read; handOn leaves it open.
        if (detectFaces) listener.analyze(imageProxy)
    }

    private fun handOn(image: ImageProxy) {
        // Both fields are copied to locals once, so a consumer set or cleared mid-frame cannot
        // change which consumers this frame serves.
        val encodedListener = encodedFrameListener
        val callback = frameCallback
        // With nobody waiting, the JPEG encode is skipped.
        if (encodedListener == null && callback == null) return
        val rotation = image.imageInfo.rotationDegrees
        // One encode serves both consumers; the bitmap is decoded from these bytes, not from the
        // ImageProxy.
        val jpeg = try {
            ImageHelper.imageToJpeg(image, JPEG_QUALITY).content
        } catch (error: RuntimeException) {
            logger?.logEvent(GallazaLoggingTypeEnum.CAMERALOG.tag, "face_frame_error", error)
            // Returning here leaves both consumers registered, so the next frame is tried for
            // them.
            return
        }
        encodedListener?.let {
            // Cleared before the call, so the listener can register again from inside
            // onEncodedFrame and get another frame.
            encodedFrameListener = null
            it.onEncodedFrame(jpeg, rotation)
        }
        callback?.let {
            // If decoding fails, the callback stays registered for the next frame; the encoded
            // listener has already been served.
            val bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.size) ?: return
            frameCallback = null
            it.onFrameAnalyzed(bitmap, rotation)
        }
    }

    companion object {
        private const val JPEG_QUALITY = 90

        /**
         * Scales the bitmap down, keeping its proportions, until its longer side is at most
         * [longSide] and its shorter side at most [shortSide]. A smaller bitmap is returned as is.
         */
        @JvmStatic
        fun scaleBitmap(bitmap: Bitmap?, longSide: Int, shortSide: Int): Bitmap? {
            // A null bitmap comes back as null.
            bitmap ?: return null
            // Takes the tighter of the two side limits, capped at 1 so nothing is enlarged.
            // Example: 4000x3000 with longSide 1920 and shortSide 1080 gives min(0.48, 0.36) =
            // 0.36, a 1440x1080 bitmap.
            val scale = min(
                1f,
                min(longSide.toFloat() / max(bitmap.width, bitmap.height), shortSide.toFloat() / min(bitmap.width, bitmap.height))
            )
            if (scale >= 1f) return bitmap
            return Bitmap.createScaledBitmap(bitmap, (bitmap.width * scale).toInt(), (bitmap.height * scale).toInt(), true)
        }
    }
}
