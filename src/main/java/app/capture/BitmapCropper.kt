/*
 * Turns a captured camera photo into the bitmap for one cropping type by delegating to
 * PhotoBitmapProcessor. Document rectangles are cropped against the preview and visible area only
 * on the Plain camera library. Other libraries get a crop to the aspect ratio alone. Face photos
 * and documents without a rectangle share processPhoto and differ only in the mirroring flag.
 */
package app.capture

import android.graphics.Bitmap
import android.graphics.RectF
import app.cropping.CroppingArea
import cameralibrary.CameraLibrary
import com.gallaza.gallazaSdk.camerasession.commoncamerasession.presentation.model.PhotoToCroppingType
import photo.bitmap.PhotoBitmapProcessor
import app.capture.CameraPhoto
import camera.CameraViewSize

internal class BitmapCropper {

    /**
     * ratio is passed as cropForCamera's type or as cropToRatio's ratio. The when is an expression
     * over PhotoToCroppingType, so a new value needs its own branch here before this compiles.
     */
    fun cropBitmap(
        croppingArea: CroppingArea,
        bitmapPhoto: CameraPhoto,
        cameraPreviewSize: CameraViewSize,
        photoToCroppingType: PhotoToCroppingType,
        ratio: Double,
        cameraLibraryEnum: CameraLibrary
    ): Bitmap {
        return when (photoToCroppingType) {
            PhotoToCroppingType.DOCUMENT_RECTANGLE -> {
                // Only the Plain library takes the preview-aware crop; every other library value
                // takes the else branch.
                if (cameraLibraryEnum is CameraLibrary.Plain) {
                    PhotoBitmapProcessor.cropForCamera(
                        bitmapPhoto = bitmapPhoto,
                        cameraCameraViewSize = cameraPreviewSize,
                        visibleArea = RectF(croppingArea.startX, croppingArea.startY, croppingArea.width, croppingArea.height),
                        type = ratio,
                        cameraLibraryEnum = cameraLibraryEnum
                    )
                } else {
                    // croppingArea, cameraPreviewSize and cameraLibraryEnum are ignored here, so
                    // the result depends only on the photo and the ratio.
                    PhotoBitmapProcessor.cropToRatio(
                        bitmapPhoto = bitmapPhoto,
                        ratio = ratio,
                    )
                }
            }
            // Face photos are mirrored while being processed. Documents without a rectangle go
            // through the same call with mirroring off.
            PhotoToCroppingType.FACE -> {
                PhotoBitmapProcessor.processPhoto(
                    bitmapPhoto = bitmapPhoto,
                    cameraCameraViewSize = cameraPreviewSize,
                    visibleArea = RectF(croppingArea.startX, croppingArea.startY, croppingArea.width, croppingArea.height),
                    shouldReverse = true,
                    cameraLibraryEnum = cameraLibraryEnum
                )
            }
            PhotoToCroppingType.DOCUMENT_NO_RECTANGLE -> {
                 PhotoBitmapProcessor.processPhoto(
                     bitmapPhoto = bitmapPhoto,
                     cameraCameraViewSize = cameraPreviewSize,
                     visibleArea = RectF(croppingArea.startX, croppingArea.startY, croppingArea.width, croppingArea.height),
                     shouldReverse = false,
                     cameraLibraryEnum = cameraLibraryEnum
                 )
            }
        }
    }
}
