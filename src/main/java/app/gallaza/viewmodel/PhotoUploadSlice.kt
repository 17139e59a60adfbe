/*
 * Sends one captured item for upload and picks the path by its subtype. Bitmap items run in the
 * uiScope set by attachScope(). After a one-second pause they report the step, look up the step's
 * result id, resize the bitmap and pass everything to prepareDataForUploadingUseCase. PDF items go
 * straight to uploadPdfUseCase with the auth token from the error-flow settings, so
 * initDependencies() must run before a PDF upload. Items of any other subtype are ignored.
 */
package app.gallaza.viewmodel

import io.reactivex.rxjava3.disposables.CompositeDisposable
import androidx.lifecycle.MutableLiveData
import app.capture.PrepareDataForUploadingUseCase
import app.capture.ResizeBitmapUseCase
import events.Event
import app.faceauth.ImagePreparer
import app.identify.flow.IdentificationErrorFlow
import app.photos.CurrentStepListener
import app.upload.UploadResult
import app.verification.PdfUploader
import com.gallaza.gallazaSdk.camerasession.commoncamerasession.domain.model.SkipAnalysisEnum
import com.gallaza.gallazaSdk.core.domain.models.GallazaUploadItem
import com.gallaza.gallazaSdk.idenfycore.networking.models.requestBodies.PdfUploadModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Handles uploading of captured photos and PDF documents.
 */
internal class PhotoUploadSlice : BaseUiSlice() {
    lateinit var prepareDataForUploadingUseCase: PrepareDataForUploadingUseCase
    lateinit var getResizedBitmapUseCase: ResizeBitmapUseCase
    lateinit var prepareImageForFaceAuthenticationUseCase: ImagePreparer
    lateinit var uploadPdfUseCase: PdfUploader

    private lateinit var lifecycleDisposable: CompositeDisposable
    private lateinit var handleErrorUseCase: IdentificationErrorFlow

    /**
     * Both are optional. When either is null, the step is not reported or resultId stays null.
     */
    var uploadResult: UploadResult? = null
    var progressListener: CurrentStepListener? = null

    var events = MutableLiveData<Event<String>>()
        private set

    fun initDependencies(
        libraryLifecycleDisposable: CompositeDisposable,
        handleErrorUseCase: IdentificationErrorFlow,
    ) {
        lifecycleDisposable = libraryLifecycleDisposable
        this.handleErrorUseCase = handleErrorUseCase
    }

    fun uploadItem(
        gallazaUploadItem: GallazaUploadItem,
        step: String,
        skipAnalysisEnum: SkipAnalysisEnum,
        idLiveBundle: String?,
    ) {
        if (gallazaUploadItem is GallazaUploadItem.BitmapUpload) {
            // The coroutine does not block the caller, so uploadItem returns before the 1000 ms
            // delay ends.
            uiScope.launch {
                delay(1000L)

                // An item already marked as uploaded skips the progress report and the result-id
                // lookup, so prepareData receives a null resultId for it.
                if (!gallazaUploadItem.isImageUploaded) {
                    progressListener?.onStepChanged(step)
                }

                // the step's recorded frames (the upload's videoZip)
                val resultId: String? = if (!gallazaUploadItem.isImageUploaded) {
                    uploadResult?.resultFor(step)
                } else {
                    null
                }

                val bitmap = getResizedBitmapUseCase.resize(gallazaUploadItem.bitmap)

                prepareDataForUploadingUseCase.prepareData(
                    uiScope,
                    bitmap,
                    gallazaUploadItem.isImageUploaded,
                    step,
                    skipAnalysisEnum,
                    resultId,
                    idLiveBundle,
                )
            }
        } else if (gallazaUploadItem is GallazaUploadItem.PdfUpload) {
            // Unlike the bitmap path, this path has no delay and no progress report, and the call
            // is made on the caller's thread.
            uploadPdfUseCase.uploadPdf(
                PdfUploadModel(handleErrorUseCase.gallazaSettings.authToken, step, gallazaUploadItem.pdf),
                skipAnalysisEnum,
            )
        }
    }
}
