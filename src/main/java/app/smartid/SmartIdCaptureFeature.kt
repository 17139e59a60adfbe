/*
 * setDocumentInfo must come before startCapture, because the session is spawned with the country
 * and type stored at that moment. Frames reach analyze only after attach has built the analyzer
 * and the camera binds it. Each frame becomes JPEG bytes and a bitmap once. Those are shared, in
 * order, by the one-shot photo callback, the one-shot frame listener and the engine search. The
 * hand-off fields are volatile and cleared just before use, so a consumer set from another thread
 * gets exactly one frame.
 */
package app.smartid

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.view.PreviewView
import androidx.lifecycle.MutableLiveData
import net.talriria.android.idlive.face.camera.images.ImageHelper
import app.cropping.CroppingArea
import camera.CameraViewSize
import camerax.CameraCallback
import com.gallaza.gallazaSdk.api.logging.GallazaLoggingTypeEnum
import com.gallaza.gallazaSdk.idenfycore.models.documentTypeData.DocumentTypeEnum
import com.gallaza.gallazaSdk.logging.domain.GallazaInternalLoggingHandlerUseCase
import com.smartengines.common.Image
import com.smartengines.id.IdEngine
import com.smartengines.id.IdSession
import events.Event
import ui.capture.CaptureState
import ui.capture.CapturedImage

/**
 * The document camera's frame handler: it reads the camera's analysis frames, hands the next one
 * on as a photo (setCameraCallback) or as JPEG bytes for recording (setFrameListener), and, once
 * startCapture has opened the Smart Engines ID engine with the country's bundle, looks for the
 * document in each frame and posts what it found.
 */
internal class SmartIdCaptureFeature {

    /** Gets each recorded frame as a bitmap as well, for the document angle check. */
    interface BitmapListener {
        fun onBitmapReady(bitmap: Bitmap?)
    }

    /**
     * Only frames in which the engine found a template are posted here.
     */
    val captureResultMutableLiveData: MutableLiveData<Event<CaptureState?>> = MutableLiveData()

    /** True once the engine is open, so frames are searched for the document. */
    var isEnabled: Boolean = false
        private set

    private var logger: GallazaInternalLoggingHandlerUseCase? = null
    private var session: IdSession? = null
    /**
     * Read only by startCapture; null falls back to "default" there.
     */
    private var country: String? = null
    private var documentType: DocumentTypeEnum? = null

    /**
     * Volatile so a value set from another thread is seen by analyze, which reads and clears it
     * per frame.
     */
    @Volatile
    private var cameraCallback: CameraCallback? = null

    @Volatile
    private var frameListener: ((ByteArray?, Int) -> Unit)? = null

    @Volatile
    private var bitmapListener: BitmapListener? = null

    /**
     * Null until attach runs, so there is nothing for the camera to bind before then.
     */
    var analyzer: ImageAnalysis.Analyzer? = null
        private set

    fun attach(context: Context?, logger: GallazaInternalLoggingHandlerUseCase?) {
        this.logger = logger
        // Each call builds a fresh analyzer that forwards every frame to analyze on this instance.
        analyzer = ImageAnalysis.Analyzer { image -> analyze(image) }
    }

    /**
     * Nothing to set: the engine looks for the document in the whole frame, and the photo is
     * cropped in the frame's own pixels (CameraLibrary.Cropped), not in the preview's.
     */
    @Suppress("UNUSED_PARAMETER")
    fun configure(previewSize: CameraViewSize, cropRatio: Double, croppingArea: CroppingArea) {
    }

    /** Nothing to bind: the document camera shows and hides the overlay itself. */
    @Suppress("UNUSED_PARAMETER")
    fun bindViews(context: Context?, overlay: RelativeLayout?, previewView: PreviewView?) {
    }

    /** The country and document type the engine looks for. */
    fun setDocumentInfo(context: Context?, country: String?, documentType: DocumentTypeEnum?) {
        this.country = country
        this.documentType = documentType
    }

    /** The next frame is handed to the callback as the photo. */
    fun setCameraCallback(callback: CameraCallback) {
        cameraCallback = callback
    }

    /** The next frame is handed to the listener as JPEG bytes, and to the bitmap listener. */
    fun setFrameListener(listener: (ByteArray?, Int) -> Unit, bitmapListener: BitmapListener?) {
        frameListener = listener
        this.bitmapListener = bitmapListener
    }

    /**
     * Opens the engine with the bundle at [pathToImage], signed with [apiKey]. Without the engine
     * on the device the capture stays disabled.
     */
    fun startCapture(activity: AppCompatActivity, pathToImage: String, apiKey: String) {
        // Only UnsatisfiedLinkError, raised when the native library cannot be linked, is caught.
        // Any other exception from Create or SpawnSession reaches the caller.
        session = try {
            IdEngine.Create(pathToImage)
                .SpawnSession(apiKey, country ?: "default", documentType?.name ?: "*")
        } catch (error: UnsatisfiedLinkError) {
            logger?.logEvent(GallazaLoggingTypeEnum.ERROREVENT.tag, "smart_engines_unavailable", error)
            null
        }
        // analyze checks session, not this flag, when deciding whether to search a frame.
        isEnabled = session != null
    }

    /** Stops handing frames on; the engine stays open. */
    fun release() {
        // The session is kept, so frames are still searched and results still posted.
        cameraCallback = null
        frameListener = null
        bitmapListener = null
    }

    /** Stops handing frames on and closes the engine's session. */
    fun cancel() {
        release()
        // Dropping the session is what stops findDocument; frames are still converted while the
        // analyzer stays bound.
        session = null
        isEnabled = false
    }

    private fun analyze(image: ImageProxy) {
        // Read before the proxy is closed, since it must not be used afterwards.
        val rotation = image.imageInfo.rotationDegrees
        val jpeg = try {
            ImageHelper.imageToJpeg(image, JPEG_QUALITY).content
        } catch (error: RuntimeException) {
            cameraCallback?.onCameraError(error)
            cameraCallback = null
            null
        } finally {
            // Closing in finally frees the frame on success and failure alike; CameraX holds back
            // later frames until it is closed.
            image.close()
        }
        jpeg ?: return
        // A JPEG that fails to decode drops the frame for all consumers, the engine included.
        val bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.size) ?: return

        cameraCallback?.let {
            // Cleared before the call, so a callback set again inside onPhotoTaken is kept for the
            // next frame.
            cameraCallback = null
            it.onPhotoTaken(bitmap, rotation)
        }
        frameListener?.let {
            frameListener = null
            it(jpeg, rotation)
            // The bitmap listener is not cleared, so it gets every frame that a frame listener
            // takes.
            bitmapListener?.onBitmapReady(bitmap)
        }
        // Runs synchronously after the consumers, so engine time delays the next frame's delivery.
        session?.let { findDocument(it, jpeg, bitmap, rotation) }
    }

    private fun findDocument(session: IdSession, jpeg: ByteArray, bitmap: Bitmap, rotation: Int) {
        val engineImage = Image(jpeg)
        val result = session.Process(engineImage)
        // A frame without a detection posts nothing.
        if (result.GetTemplateDetectionResultsCount() == 0) return
        // Only the first detection is used, even if several were returned.
        val quadrangle = result.GetTemplateDetectionResult(0).GetQuadrangle()
        // Edges count as inside: on a 1920x1080 bitmap, a corner at (1920, 0) passes and one at
        // (1921, 0) makes fullyVisible false.
        val fullyVisible = (0 until 4).map { quadrangle.GetPoint(it) }
            .all { it.x >= 0 && it.y >= 0 && it.x <= bitmap.width && it.y <= bitmap.height }
        // postValue can be called off the main thread; if several frames post before it runs,
        // observers see only the last.
        captureResultMutableLiveData.postValue(
            Event(CaptureState.CapturedState(result, CapturedImage(engineImage, bitmap, rotation), fullyVisible))
        )
    }

    private companion object {
        /**
         * Quality on the 0–100 scale for every converted frame, used by listeners and engine
         * alike.
         */
        const val JPEG_QUALITY = 90
    }
}
