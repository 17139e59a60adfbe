/*
 * Declares the non-suspending call that sends an encoded photo and its step data to the legacy
 * upload; PrepareDataForUploadingUseCaseImpl calls it from its launched coroutine.
 */
package app.capture

import com.gallaza.gallazaSdk.camerasession.commoncamerasession.domain.model.SkipAnalysisEnum

internal interface UploadPhotoToLegacyUseCase {
    fun uploadToLegacy(
        base64: String,
        step: String,
        isImageUploaded: Boolean,
        skipAnalysis: SkipAnalysisEnum,
        videoZip: String?,
        idLiveBundle: String?
    )
}
