/*
 * A ViewModel, so this state outlives configuration changes of its screen; the executor is
 * assigned from outside and shut down in onCleared.
 */
package app.camera.session

import androidx.camera.core.AspectRatio
import androidx.lifecycle.ViewModel
import com.gallaza.gallazaSdk.camerasession.commoncamerasession.domain.model.CameraXPhotoTakingType
import java.util.concurrent.ExecutorService
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * One camera screen's session: the executor its frames are analysed on, the aspect ratio its
 * use cases take and how it takes photos.
 */
class CameraSessionViewModel : ViewModel() {
    var executor: ExecutorService? = null

    /** AspectRatio.RATIO_4_3 or RATIO_16_9, whichever is nearer the preview's proportions. */
    fun calculateRatio(width: Int, height: Int): Int {
        // Long side over short side, so portrait and landscape give the same ratio;
        // coerceAtLeast(1) keeps a zero side from giving an infinite or NaN ratio.
        val ratio = max(width, height).toDouble() / min(width, height).coerceAtLeast(1)
        // 1080x1920 gives 1.78, nearer 16/9 than 4/3 (1.33), so the result is RATIO_16_9; ties and
        // a 0x0 size go to RATIO_4_3.
        return if (abs(ratio - RATIO_4_3) <= abs(ratio - RATIO_16_9)) AspectRatio.RATIO_4_3 else AspectRatio.RATIO_16_9
    }

    /** Set where an external capture controller owns the camera: no still capture is bound then. */
    var externalCapture = false

    /** Photos are taken from the analysed frames under external capture, else with CameraX's still capture. */
    fun getTakingType(): CameraXPhotoTakingType =
        if (externalCapture) CameraXPhotoTakingType.WITH_FRAMES else CameraXPhotoTakingType.WITH_PICTURE

    override fun onCleared() {
        executor?.shutdown()
        super.onCleared()
    }

    private companion object {
        const val RATIO_4_3 = 4.0 / 3.0
        const val RATIO_16_9 = 16.0 / 9.0
    }
}
