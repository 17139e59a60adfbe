/*
 * Turns each upload signal from SessionUploadObserver into a fetch of the analysed document data,
 * converts it with DocumentAnalyzationMapper, saves its front processing id in
 * DocumentAnalyzationStore and reduces it to Success or Failure. Fetches run on the io scheduler,
 * while storing and the final mapping run on the main scheduler.
 */
package app.analysis

import app.gallaza.config.SessionConfig
import com.gallaza.gallazaSdk.api.logging.GallazaLoggingTypeEnum
import com.gallaza.gallazaSdk.logging.domain.GallazaInternalLoggingHandlerUseCase
import com.gallaza.gallazaSdk.networking.domain.utils.ConstsNetworking.RETRY_DELAY_IN_SECONDS_REGULAR_NETWORK
import com.gallaza.gallazaSdk.networking.domain.utils.ConstsNetworking.RETRY_TIMES_REGULAR_NETWORK
import gallaza.support.SchedulerProvider
import io.reactivex.rxjava3.core.Observable
import retry.retryWithBackoff
import app.analysis.store.DocumentAnalyzationStore
import documenttype.IdentificationConfig
import app.analysis.state.DocumentAnalysisResult

class DocumentInfoSyncUseCase(
    private val storeUserDetailsDetails: SessionConfig,
    private val storeDocumentAnalyzationData: DocumentAnalyzationStore,
    private val getDocumentInformationAfterAnalyzationUseCase: DocumentDataFetcher,
    private val observeWhenToCreateDocumentAnalysisRequestUseCase: SessionUploadObserver,
    private val internalLoggingHandlerUseCase: GallazaInternalLoggingHandlerUseCase,
    private val rxJavaUtils: SchedulerProvider
) : DocumentAnalysisRequest {
    private fun handleResponse(response: IdentificationConfig) {
        internalLoggingHandlerUseCase.logEvent(GallazaLoggingTypeEnum.NETWORKREQEUST.tag, "finished - document/get")
        // Clearing first keeps values from an earlier response from surviving alongside the new
        // id.
        storeDocumentAnalyzationData.clear()

        storeDocumentAnalyzationData.store(response.frontProcessingId)

        // An empty id, for example "", sets the empty flag to true, and execute then emits Failure
        // for the same response.
        if (response.frontProcessingId.isEmpty()) {
            storeDocumentAnalyzationData.setEmpty(true)
        } else {
            storeDocumentAnalyzationData.setEmpty(false)
        }
    }

    // Fetches the analysed document data each time the trigger emits, stores it and reports whether it was empty
    override fun execute(): Observable<DocumentAnalysisResult> {
        return observeWhenToCreateDocumentAnalysisRequestUseCase.observeUploaded()
            .subscribeOn(rxJavaUtils.ioScheduler())
            .flatMapSingle {
                getDocumentInformationAfterAnalyzationUseCase.execute()
                    .map { DocumentAnalyzationMapper.toAnalyzationResult(it) }
                    .subscribeOn(rxJavaUtils.ioScheduler())
            }
            .observeOn(rxJavaUtils.mainScheduler())
            .retryWithBackoff(RETRY_TIMES_REGULAR_NETWORK, RETRY_DELAY_IN_SECONDS_REGULAR_NETWORK, false)
            .doOnNext { handleResponse(it) }
            .map { if (it.frontProcessingId.isEmpty()) DocumentAnalysisResult.Failure else DocumentAnalysisResult.Success }
    }
}
