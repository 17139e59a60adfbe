/*
 * Models what a finished camera session returns: either a PDF Uri or a document bitmap with its
 * crop data. Being sealed, a `when` over a result must handle both kinds.
 */
package app.camera.state

import android.graphics.Bitmap
import android.net.Uri
import cameralibrary.CameraLibrary
import app.capture.CameraPhoto
import app.cropping.CroppingArea
import app.cropping.RectangleCoordinates

internal sealed class CameraSessionResult {

    data class CameraSessionPdfResult(
        val uri: Uri,
    ) : CameraSessionResult()

    /**
     * `fullImage` and `currentDocumentStep` may be null. `isImageUploaded` is non-null here,
     * unlike in `CameraSessionState.Success`.
     */
    data class CameraSessionImageResultSize(
        val documentImage: Bitmap,
        val fullImage: CameraPhoto?,
        val currentDocumentStep: String?,
        val croppingArea: CroppingArea,
        val rectangleCoordinates: RectangleCoordinates,
        val cameraLibraryEnum: CameraLibrary,
        val isImageUploaded: Boolean,
    ) : CameraSessionResult()
}
