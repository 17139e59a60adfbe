/*
 * A mutable holder whose fields start null and stay null until a capture step sets them; nothing
 * here clears them.
 */
package camera

import app.capture.CameraPhoto
import cameralibrary.CameraLibrary

/**
 * Parameters of the camera screen that the capture steps share: the last photo taken, the preview
 * size it was taken at and the library it came from.
 */
class CameraUIParametersStore {
    var bitmapPhoto: CameraPhoto? = null

    var previewSize: CameraViewSize? = null

    var cameraLibrary: CameraLibrary? = null
}
