/*
 * Implements BackgroundCameraPhotosHolder by passing each step operation to an optional
 * PhotoUploader, with the zipping use case building the archive in between. When no uploader is
 * supplied, saving, uploading and clearing do nothing.
 */
package app.photos

import android.content.Context
import com.gallaza.gallazaSdk.api.logging.GallazaLoggingTypeEnum
import com.gallaza.gallazaSdk.logging.domain.GallazaInternalLoggingHandlerUseCase
import io.reactivex.rxjava3.disposables.CompositeDisposable
import photos.PhotoUploader

/**
 * Keeps captured photos per step in the background uploading repository, zips them
 * into a file and starts their background upload.
 */
internal class BackgroundPhotoUploader(
    private val backgroundPhotosZippingUseCase: BackgroundPhotosZippingUseCase,
    private val backgroundUploadingRepository: PhotoUploader?,
    private val gallazaInternalLoggingHandlerUseCase: GallazaInternalLoggingHandlerUseCase?,
    private val applicationContext: Context,
) : BackgroundCameraPhotosHolder {
    override fun uploadPhotos(photo: ByteArray, step: String) {
        backgroundUploadingRepository?.savePhoto(photo, step)
    }

    override fun zipAndStorePhotos(step: String) {
        val photos = backgroundUploadingRepository?.loadPhotos(step)

        // A step with no saved photos, or no uploader at all, is logged as an error and nothing is
        // zipped or stored.
        if (photos.isNullOrEmpty()) {
            gallazaInternalLoggingHandlerUseCase?.logEvent(
                GallazaLoggingTypeEnum.ERROREVENT.tag,
                "emptyPhotosStep, $step",
                Throwable("emptyPhotosStep, $step")
            )
            return
        }

        // The archive is built from every photo saved for the step and stored back under the same
        // step key.
        val zippedPhotoFile = backgroundPhotosZippingUseCase.zipPhotos(photos, step, applicationContext)
        backgroundUploadingRepository?.storePhotoFile(step, zippedPhotoFile)
    }

    override fun startBackgroundUpload(
        libraryLifecycleDisposable: CompositeDisposable,
        token: String,
        key: String
    ) {
        // The key is passed through unchanged; ZoomResultImagesUploader supplies the step name
        // here.
        backgroundUploadingRepository?.uploadBackgroundPhotos(libraryLifecycleDisposable, token, key)
    }

    override fun clearStepPhotos(step: String) {
        backgroundUploadingRepository?.deleteStepPhotos(step)
    }
}
