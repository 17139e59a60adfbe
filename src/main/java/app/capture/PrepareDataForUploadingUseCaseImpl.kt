/*
 * Marks a capture step as loading, then launches a coroutine in the given scope that encodes the
 * bitmap to base64 on the IO dispatcher and passes it to the legacy upload. prepareData returns as
 * soon as that coroutine is launched, without waiting for encoding or upload.
 */
package app.capture

import android.graphics.Bitmap
import app.verification.BitmapEncoder
import com.gallaza.gallazaSdk.camerasession.commoncamerasession.domain.model.SkipAnalysisEnum
import com.gallaza.gallazaSdk.garvelio.presentation.state.GarveLioUploadedPhotosState
import garvelio.GarveLioViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

internal class PrepareDataForUploadingUseCaseImpl(
    private val storeUploadedPhotosStateUseCase: GarveLioViewModel,
    private val imagesPreparingForUploadUseCase: BitmapEncoder,
    private val uploadPhotoToLegacyUseCase: UploadPhotoToLegacyUseCase,
) : PrepareDataForUploadingUseCase {

    override suspend fun prepareData(
        applicationScope: CoroutineScope,
        resizedBitmap: Bitmap,
        isImageUploaded: Boolean,
        step: String,
        skipAnalysisEnum: SkipAnalysisEnum,
        videoZip: String?,
        idLiveBundle: String?
    ) {
        // The step becomes LOADING before any work starts, and this class never sets a later
        // status itself.
        storeUploadedPhotosStateUseCase.updateStepStatus(
            step,
            GarveLioUploadedPhotosState.GarveLioStatus.LOADING,
        )
        // Work on a mutable copy of the bitmap
        val bitmapCopy = resizedBitmap.copy(resizedBitmap.config!!, true)

        // Because this launches in applicationScope, cancelling the suspend caller does not stop
        // the encode and upload while that scope stays active.
        applicationScope.launch {
            // async followed at once by await acts like withContext: encoding runs on the IO pool
            // and the upload starts only after it finishes.
            val base64 = async(Dispatchers.IO) {
                imagesPreparingForUploadUseCase.encodeBitmap(bitmapCopy)
            }.await()

            uploadPhotoToLegacyUseCase.uploadToLegacy(
                base64 = base64,
                step = step,
                isImageUploaded = isImageUploaded,
                skipAnalysis = skipAnalysisEnum,
                videoZip = videoZip,
                idLiveBundle = idLiveBundle,
            )
        }
    }
}
