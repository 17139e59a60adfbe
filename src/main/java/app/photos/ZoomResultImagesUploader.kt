/*
 * Turns Zoom session results into background photo uploads. Success results send front and back
 * images under the FRONT and BACK step names, audit trail results send theirs under FACE, and
 * other result types are ignored. For each step, every base64 image is decoded to JPEG bytes and
 * saved, then the step is zipped, uploaded with the settings' auth token and cleared.
 */
package app.photos

import com.gallaza.gallazaSdk.api.initialization.GallazaSettingsV2
import com.gallaza.gallazaSdk.idenfycore.models.documentTypeData.Step
import io.reactivex.rxjava3.disposables.CompositeDisposable
import photo.bitmap.PhotoBitmapProcessor
import zoom.ZoomSessionResult

class ZoomResultImagesUploader(
    private val backgroundCameraPhotosHolderUseCase: BackgroundCameraPhotosHolder,
    private val compositeDisposable: CompositeDisposable,
    private val gallazaSettings: GallazaSettingsV2,
) : ZoomSessionResultListener {
    override fun handleZoomSessionResult(zoomSessionResult: ZoomSessionResult) {

        if (zoomSessionResult is ZoomSessionResult.Success) {
            val frontImagesBase64 = zoomSessionResult.result.frontImagesCompressedBase64
            val backImagesBase64 = zoomSessionResult.result.backImagesCompressedBase64

            // Empty lists are skipped, so zipAndStorePhotos never logs its empty-step error for
            // them.
            if (frontImagesBase64.isNotEmpty()) {
                uploadImages(frontImagesBase64, Step.FRONT.jsonName)
            }

            if (backImagesBase64.isNotEmpty()) {
                uploadImages(backImagesBase64, Step.BACK.jsonName)
            }


        } else if (zoomSessionResult is ZoomSessionResult.AuditTrail) {
            val auditTrailImagesBase64 = zoomSessionResult.result.auditTrailCompressedBase64

            if (auditTrailImagesBase64.isNotEmpty()) {
                uploadImages(auditTrailImagesBase64.toList(), Step.FACE.jsonName)
            }
        }


    }

    private fun uploadImages(imagesBase64: List<String>, step: String) {
        for (photoBase64String in imagesBase64) {
            // Fixed decoding arguments are used for every image.
            val bytes =
                PhotoBitmapProcessor.decodeBase64Jpeg(photoBase64String, 20, 480f, 640f)

            backgroundCameraPhotosHolderUseCase.uploadPhotos(bytes, step)
        }
        // Every photo is saved before zipping, and the zip is stored before the upload starts.
        // Clearing comes last, so the next batch for this step starts empty.
        backgroundCameraPhotosHolderUseCase.zipAndStorePhotos(step)
        backgroundCameraPhotosHolderUseCase.startBackgroundUpload(compositeDisposable, gallazaSettings.authToken, step)
        backgroundCameraPhotosHolderUseCase.clearStepPhotos(step)
    }
}
