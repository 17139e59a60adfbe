/*
 * Records the chosen document type in the identification session and sends it to the API. Sending
 * waits until the session's processing-started trigger emits, and uses retries with backoff on the
 * IO scheduler. On success, on the main thread, it tells the flow controller, clears the session,
 * marks the item as set and runs the caller's callback, in that order. Errors go to errorUseCase.
 * The subscription is added to the caller's CompositeDisposable, so disposing that cancels a
 * pending or running request.
 */
package app.gallaza.flow

import app.identify.flow.IdentificationErrorFlow
import com.gallaza.gallazaSdk.networking.domain.utils.ConstsNetworking.RETRY_DELAY_IN_SECONDS_REGULAR_NETWORK
import com.gallaza.gallazaSdk.networking.domain.utils.ConstsNetworking.RETRY_TIMES_REGULAR_NETWORK
import gallaza.support.SchedulerProvider
import documenttype.FlowState
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaUserFlowController
import com.gallaza.gallazaSdk.api.logging.GallazaLoggingTypeEnum
import com.gallaza.gallazaSdk.idenfycore.networking.models.requestBodies.DocumentTypeRequest
import com.gallaza.gallazaSdk.logging.domain.GallazaInternalLoggingHandlerUseCase
import com.gallaza.gallazaSdk.networking.domain.utils.apiservies.APIService
import identification.flow.IdentificationFlowContract
import io.reactivex.rxjava3.disposables.CompositeDisposable
import retry.retryWithBackoffMaybe

internal class DocumentTypeUseCase(
    private val apiService: APIService,
    private val errorUseCase: IdentificationErrorFlow,
    private val storeIdentificationSessionData: IdentificationFlowContract,
    private val gallazaInternalLoggingHandlerUseCase: GallazaInternalLoggingHandlerUseCase,
    private val rxJavaUtils: SchedulerProvider
) {

    /**
     * Also runs from the success path of setDocumentType.
     */
    fun clearSession() {
        storeIdentificationSessionData.disposeIdentificationSession()
    }

    fun setDocumentType(
        documentTypeClass: FlowState,
        documentTypeRequest: DocumentTypeRequest,
        compositeDisposable: CompositeDisposable,
        documentTypeSetCallback: () -> Unit
    ) {
        // The session is reset before the new type is stored, so data from an earlier selection is
        // not kept alongside it.
        storeIdentificationSessionData.resetSessionData()
        storeIdentificationSessionData.setDocumentTypeData(documentTypeClass)

        // Nothing is sent until the trigger emits; flatMapSingle turns each emission into one
        // document/set request.
        val disposable = storeIdentificationSessionData.getProcessingStartedTrigger()
            .subscribeOn(rxJavaUtils.ioScheduler)
            .flatMapSingle {
                gallazaInternalLoggingHandlerUseCase.logEvent(
                    GallazaLoggingTypeEnum.NETWORKREQEUST.tag,
                    "started - document/set"
                )
                // A failed request is tried up to RETRY_TIMES_REGULAR_NETWORK times, with
                // RETRY_DELAY_IN_SECONDS_REGULAR_NETWORK seconds between tries, before the error
                // reaches the subscriber.
                retryWithBackoffMaybe(
                    apiService.setDocumentTypeObservable(documentTypeRequest).subscribeOn(
                        rxJavaUtils.ioScheduler
                    ), maxTries = RETRY_TIMES_REGULAR_NETWORK, retryDelayInSeconds = RETRY_DELAY_IN_SECONDS_REGULAR_NETWORK,
                    tryAgainEvenWithNullResponse = false
                )
            }
            .subscribeOn(rxJavaUtils.ioScheduler)
            .observeOn(rxJavaUtils.mainScheduler)
            .subscribe({
                gallazaInternalLoggingHandlerUseCase.logEvent(
                    GallazaLoggingTypeEnum.NETWORKREQEUST.tag,
                    "finished - document/set"
                )
                // The flow controller is notified only when the request carries a document type.
                documentTypeRequest.documentType?.let {
                    GallazaUserFlowController.onDocumentSelected(
                        it
                    )
                }
                // The session is cleared only on success. On error it stays as set and the error
                // goes to errorUseCase. Processing waits for the type to be set.
                clearSession()
                storeIdentificationSessionData.onDocumentTypeItemSet()
                // The callback runs last, so the caller sees the session already marked as set.
                documentTypeSetCallback()
            }) { throwable -> errorUseCase.dispatchError(throwable) }
        // Disposing the caller's CompositeDisposable cancels this chain.
        compositeDisposable.add(disposable)
    }
}
