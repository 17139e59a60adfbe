/*
 * Writes one camera-session log entry for each press of the upload button; it keeps no state, so
 * each press is logged again.
 */
package face.camera

import com.gallaza.gallazaSdk.api.logging.GallazaLoggingTypeEnum
import com.gallaza.gallazaSdk.logging.domain.GallazaInternalLoggingHandlerUseCase

/**
 * Records that the user left the face camera to upload an image instead.
 */
class UploadImageTracker(private val loggingHandler: GallazaInternalLoggingHandlerUseCase) {
    fun onUploadPressed() {
        loggingHandler.logEvent(GallazaLoggingTypeEnum.CAMERASESSION.tag, "uploadImagePressed")
    }
}
