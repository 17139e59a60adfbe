/*
 * Drives the angle-check UI from detector results. bindAngle hides the capture controls, shows the
 * preview and frame, and sets the hint for one model. showPhotoResult either binds the detector's
 * next model or calls finish, which pauses detection, marks cropping ready, restores the title and
 * controls, and runs onDone. The running flag drops results that arrive after the check has ended.
 */
package capture

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.TextView
import app.R
import app.cropping2.CameraCroppingViewModel
import app.gallaza.viewmodel.GallazaMainViewModel
import com.gallaza.gallazaSdk.camerasession.documentscamerasession.documentangledetection.domain.models.DocumentAngleDetectionModelEnum
import results.TabDocumentAngleDetectorResult

/**
 * The document camera's angle check on screen. While it runs, the capture buttons are hidden and
 * the camera's title tells which way to tilt the document; each detector result for the model
 * asked for, or a model's timeout, moves on to the next model. When the models run out or the
 * session times out, the capture buttons come back and onDone runs.
 */
internal class DocumentUiController(
    private val context: Context,
    private val takePhotoFabIcon: View?,
    private val takePhotoFab: View?,
    private val titleView: TextView?,
    private val cameraPreviewView: View?,
    private val frameView: View?,
    private val cameraIcon: View?,
    private val mainViewModel: GallazaMainViewModel,
    private val cameraCroppingViewModel: CameraCroppingViewModel,
) {
    /**
     * visible stays true from bindAngle until dismiss; finish clears only running, so isVisible
     * still reports true after the check ends by itself.
     */
    private var visible = false
    private var running = false
    private var onDone: () -> Unit = {}

    fun isVisible(): Boolean = visible

    /** Ends the check, so the next capture tap starts it again. */
    fun dismiss() {
        mainViewModel.documentAngleDetectionUseCase.pauseDocumentAngleDetection(true)
        visible = false
        running = false
        showCaptureButtons()
    }

    /** Hides the tilt prompt; the check itself goes on. */
    fun hideAngleHint() {
        titleView?.text = context.getString(R.string.documentCameraTitle)
    }

    fun bindAngle(model: DocumentAngleDetectionModelEnum?, onDone: () -> Unit) {
        this.onDone = onDone
        visible = true
        running = true
        takePhotoFab?.visibility = View.INVISIBLE
        takePhotoFabIcon?.visibility = View.INVISIBLE
        cameraIcon?.visibility = View.INVISIBLE
        frameView?.visibility = View.VISIBLE
        cameraPreviewView?.visibility = View.VISIBLE
        val hint = hintFor(model)
        // A model with no hint, including null or a timeout value, ends the check at once instead
        // of showing a prompt.
        if (hint == null) finish() else titleView?.text = context.getString(hint)
    }

    fun showPhotoResult(result: TabDocumentAngleDetectorResult, activity: Activity?) {
        if (result !is TabDocumentAngleDetectorResult.ModelResult) return
        activity?.runOnUiThread {
            // The check may have ended between posting and running this block; if running is
            // false, finish or dismiss came first and the result is dropped.
            if (!running) return@runOnUiThread
            val detector = mainViewModel.documentAngleDetectionUseCase
            when (result.model) {
                // These two are checked before the current model, so they always end the check,
                // even if the detector reports one of them as current.
                DocumentAngleDetectionModelEnum.SESSION_TIME_OUT, DocumentAngleDetectionModelEnum.CAPTURE -> finish()
                // Example: the current model is TOP_LEFT and the result is TOP_LEFT or
                // MODEL_TIME_OUT; the next model, say TOP_RIGHT, is bound with the same onDone and
                // its hint is shown. A result for any other model falls to else and changes
                // nothing.
                detector.currentDocumentAngleDetectionModel, DocumentAngleDetectionModelEnum.MODEL_TIME_OUT -> {
                    val next = try {
                        detector.nextDocumentAngleModelAndSession()
                    } catch (noMoreModels: NoSuchElementException) {
                        null
                    }
                    if (next == null) finish() else bindAngle(next, onDone)
                }
                else -> {}
            }
        }
    }

    private fun finish() {
        running = false
        mainViewModel.documentAngleDetectionUseCase.pauseDocumentAngleDetection(true)
        cameraCroppingViewModel.setStateReady()
        hideAngleHint()
        showCaptureButtons()
        onDone()
    }

    private fun showCaptureButtons() {
        takePhotoFab?.visibility = View.VISIBLE
        takePhotoFabIcon?.visibility = View.VISIBLE
        cameraIcon?.visibility = View.VISIBLE
    }

    private fun hintFor(model: DocumentAngleDetectionModelEnum?): Int? = when (model) {
        DocumentAngleDetectionModelEnum.TOP_LEFT -> R.string.angle_tilt_top_left
        DocumentAngleDetectionModelEnum.TOP_RIGHT -> R.string.angle_tilt_top_right
        DocumentAngleDetectionModelEnum.BOTTOM_LEFT -> R.string.angle_tilt_bottom_left
        DocumentAngleDetectionModelEnum.BOTTOM_RIGHT -> R.string.angle_tilt_bottom_right
        DocumentAngleDetectionModelEnum.CENTER -> R.string.angle_hold_flat
        else -> null
    }
}
