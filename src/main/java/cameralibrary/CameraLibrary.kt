/*
 * Sealed, so a when over the three sources needs no else; Plain and Cropped compare by value, and
 * Mirrored is a single object.
 */
package cameralibrary

import android.graphics.RectF
import com.gallaza.gallazaSdk.camerasession.commoncamerasession.domain.model.CameraXPhotoTakingType

/**
 * Where a photo came from, which decides how it is rotated and cropped: a CameraX capture, a
 * photo whose rotation runs the other way, or a frame whose document area was detected (in pixels
 * of the upright photo).
 */
sealed class CameraLibrary {
    data class Plain(val photoTakingType: CameraXPhotoTakingType) : CameraLibrary()

    object Mirrored : CameraLibrary()

    data class Cropped(val area: RectF, val isFullyVisible: Boolean) : CameraLibrary()
}
