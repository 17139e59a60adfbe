package app.capture

import android.graphics.Bitmap
import android.graphics.RectF
import app.cropping.CroppingArea
import cameralib.CameraLibrary
import com.gallaza.gallazaSdk.camerasession.commoncamerasession.presentation.model.PhotoToCroppingType
import photo.bitmap.PhotoBitmapProcessor
import app.capture.CameraPhoto
import preview.CameraViewSize

/**
 * Picks how a captured photo is cropped, by crop type and camera library.
 */
internal class BitmapCropper {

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
                // Only preview-cropping libraries crop against the on-screen area. Other libraries
                // just crop the photo to the document aspect ratio, ignoring croppingArea and the
                // preview size.
                if (cameraLibraryEnum is CameraLibrary.PreviewCropping) {
                    PhotoBitmapProcessor.cropForCamera(
                        photo = bitmapPhoto,
                        rectSize = cameraPreviewSize,
                        drawArea = RectF(croppingArea.startX, croppingArea.startY, croppingArea.width, croppingArea.height),
                        documentAspectRatio = ratio,
                        cameraLibraryEnum = cameraLibraryEnum
                    )
                } else {
                    PhotoBitmapProcessor.cropToRatio(
                        bitmap = bitmapPhoto,
                        defaultAspectRatio = ratio,
                    )
                }
            }
            // Face photos are rotated while being processed. Documents without a rectangle go
            // through the same call with rotation off.
            PhotoToCroppingType.FACE -> {
                PhotoBitmapProcessor.processPhoto(
                    photo = bitmapPhoto,
                    rectSize = cameraPreviewSize,
                    drawArea = RectF(croppingArea.startX, croppingArea.startY, croppingArea.width, croppingArea.height),
                    rotate = true,
                    cameraLibraryEnum = cameraLibraryEnum
                )
            }
            PhotoToCroppingType.DOCUMENT_NO_RECTANGLE -> {
                 PhotoBitmapProcessor.processPhoto(
                     photo = bitmapPhoto,
                     rectSize = cameraPreviewSize,
                     drawArea = RectF(croppingArea.startX, croppingArea.startY, croppingArea.width, croppingArea.height),
                     rotate = false,
                     cameraLibraryEnum = cameraLibraryEnum
                 )
            }
        }
    }
}
