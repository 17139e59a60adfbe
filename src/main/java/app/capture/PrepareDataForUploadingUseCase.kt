/*
 * Declares the suspend contract for preparing a processed bitmap for upload, taking the step,
 * analysis-skip flag, optional video and bundle data, and a scope for background work.
 */
package app.capture

import android.graphics.Bitmap
import com.gallaza.gallazaSdk.camerasession.commoncamerasession.domain.model.SkipAnalysisEnum
import kotlinx.coroutines.CoroutineScope

interface PrepareDataForUploadingUseCase {
    suspend fun prepareData(
        applicationScope: CoroutineScope,
        resizedBitmap: Bitmap,
        isImageUploaded: Boolean,
        step: String,
        skipAnalysisEnum: SkipAnalysisEnum,
        videoZip: String?,
        idLiveBundle: String?
    )
}
