/*
 * Uploads a PDF in the background and reports the outcome through callbacks instead of a return
 * value. The upload call is subscribed on the IO scheduler and wrapped in retryWithBackoff, and
 * results are observed on the main scheduler. The subscription is held in the shared
 * CompositeDisposable. Success goes to the identification flow contract, and errors go to the
 * error flow.
 */
package app.verification

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import com.gallaza.gallazaSdk.api.logging.GallazaLoggingTypeEnum
import com.gallaza.gallazaSdk.camerasession.commoncamerasession.domain.model.PhotoUploadResultModel
import com.gallaza.gallazaSdk.camerasession.commoncamerasession.domain.model.SkipAnalysisEnum
import com.gallaza.gallazaSdk.idenfycore.networking.models.requestBodies.PdfUploadModel
import com.gallaza.gallazaSdk.logging.domain.GallazaInternalLoggingHandlerUseCase
import com.gallaza.gallazaSdk.networking.domain.utils.apiservies.APIService
import identification.flow.IdentificationFlowContract
import gallaza.support.SchedulerProvider
import app.identify.flow.IdentificationErrorFlow
import retry.retryWithBackoff

class PdfUploaderImpl(
    private val apiService: APIService,
    private val rxJavaUtils: SchedulerProvider,
    private val compositeDisposable: CompositeDisposable,
    private val storeIdentificationSessionData: IdentificationFlowContract,
    private val gallazaInternalLoggingHandlerUseCase: GallazaInternalLoggingHandlerUseCase,
    private val handleErrorUseCase: IdentificationErrorFlow,

    ) : PdfUploader {


    override fun uploadPdf(pdfUploadModel: PdfUploadModel, skipAnalysis: SkipAnalysisEnum) {
        gallazaInternalLoggingHandlerUseCase.logEvent(GallazaLoggingTypeEnum.NETWORKREQEUST.tag, "started - storage/store/pdf-v2")
        val singleRequest: Single<PhotoUploadResultModel> = apiService.storeUploadPdf(pdfUploadModel)
            .subscribeOn(rxJavaUtils.ioScheduler())
        val retryValue: Single<PhotoUploadResultModel> = retryWithBackoff(singleRequest, 5, 5, false)
            .observeOn(rxJavaUtils.mainScheduler())

        // Adding the subscription to the CompositeDisposable ties the upload to its owner's
        // lifetime; disposing the CompositeDisposable before the reply arrives means neither
        // callback runs.
        compositeDisposable.add(
            retryValue.subscribe({ response ->
                response.isImageUploaded = true

                gallazaInternalLoggingHandlerUseCase.logEvent(GallazaLoggingTypeEnum.NETWORKREQEUST.tag, "finished - storage/store/pdf-v2")
                // A successful server response overrides the caller's choice. For example, success
                // true stores Success, and success false stores the skipAnalysis passed in.
                val storedSkipAnalysis = if (response.success) SkipAnalysisEnum.Success else skipAnalysis
                // The response reaches the flow already marked isImageUploaded, and the model's
                // step must be non-null at this point.
                storeIdentificationSessionData.onPhotoUploaded(response, pdfUploadModel.step!!, storedSkipAnalysis)
            }, { throwable ->
                handleErrorUseCase.dispatchError(throwable)
            })
        )
    }
}
