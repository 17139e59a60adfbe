/*
 * Bundles the inputs one cropping step needs: settings, the captured photo, preview size, the crop
 * area and its integer rectangle, a ratio, and the camera library in use.
 */
package app.cropping

import cameralibrary.CameraLibrary
import app.capture.CameraPhoto
import camera.CameraViewSize
import com.gallaza.gallazaSdk.api.initialization.GallazaSettingsV2
import com.gallaza.gallazaSdk.camerasession.commoncamerasession.presentation.model.PhotoToCroppingType

/**
 * No property has a default, so every value, including the nullable currentDocumentStep, must be
 * passed in.
 */
internal data class CroppingModel(
    val gallazaSettings: GallazaSettingsV2,
    val hasPartnerEnabledZoom: Boolean,
    val croppingArea: CroppingArea,
    val rectangleCoordinates: RectangleCoordinates,
    val bitmapPhoto: CameraPhoto,
    val cameraPreviewSize: CameraViewSize,
    val photoToCroppingType: PhotoToCroppingType,
    val isImageUploaded: Boolean,
    val ratio: Double,
    val currentDocumentStep: String?,
    val cameraLibraryEnum: CameraLibrary
)
