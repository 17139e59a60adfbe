/*
 * Reports a failed NFC read to the backend and mirrors its progress in the NFC step status.
 * sendFailedRequest marks the step as loading and logs the start. It then runs the request on the
 * IO scheduler with backoff retry and delivers the result on the main scheduler. The subscription
 * is kept in the shared CompositeDisposable, so clearing that container cancels a report still in
 * flight.
 */
package com.gallaza.gallazaSdk.nfcreading.domain.usecases

import io.reactivex.rxjava3.disposables.CompositeDisposable
import com.gallaza.gallazaSdk.api.logging.GallazaLoggingTypeEnum
import com.gallaza.gallazaSdk.camerasession.commoncamerasession.domain.model.PhotoUploadResultModel
import com.gallaza.gallazaSdk.camerasession.commoncamerasession.domain.model.SkipAnalysisEnum
import com.gallaza.gallazaSdk.garvelio.presentation.state.GarveLioUploadedPhotosState
import com.gallaza.gallazaSdk.idenfycore.models.documentTypeData.Step
import com.gallaza.gallazaSdk.logging.domain.GallazaInternalLoggingHandlerUseCase
import com.gallaza.gallazaSdk.networking.domain.utils.apiservies.APIService
import com.gallaza.gallazaSdk.nfcreading.domain.models.NFCReadingFailedRequestModel
import com.gallaza.gallazaSdk.nfcreading.domain.models.NFCReadingFailedStatus
import app.identify.flow.IdentificationErrorFlow
import retry.retryWithBackoffMaybe
import gallaza.support.SchedulerProvider
import identification.flow.IdentificationFlowContract
import garvelio.GarveLioViewModel

class NFCReadingFailedUseCaseImpl(
    private val apiService: APIService,
    private val disposable: CompositeDisposable,
    private val rxJavaUtils: SchedulerProvider,
    private val handleErrorUseCase: IdentificationErrorFlow,
    private val storeIdentificationSessionData: IdentificationFlowContract,
    private val gallazaInternalLoggingHandlerUseCase: GallazaInternalLoggingHandlerUseCase,
    private var storeUploadedPhotosStateUseCase: GarveLioViewModel,
) : NFCReadingFailureReporter {
    /**
     * Returns at once, because the request runs asynchronously; updateState is only read after a
     * successful response.
     */
    override fun sendFailedRequest(
        nfcReadingFailedRequestModel: NFCReadingFailedRequestModel,
        updateState: Boolean
    ) {
        storeUploadedPhotosStateUseCase.updateStepStatus(
            Step.NFC.jsonName,
            GarveLioUploadedPhotosState.GarveLioStatus.LOADING
        )

        gallazaInternalLoggingHandlerUseCase.logEvent(
            GallazaLoggingTypeEnum.NETWORKREQEUST.tag,
            "started - nfc/failed"
        )

        // Building the Maybe starts no network call yet; subscribeOn makes the later subscription
        // run the request on the IO scheduler.
        val setNFCFailedRequest = apiService.setNFCReadingFailed(nfcReadingFailedRequestModel)
            .subscribeOn(rxJavaUtils.ioScheduler())

        // The retry wraps the request that already carries subscribeOn, so each attempt runs on
        // IO; observeOn then moves the callbacks below to the main scheduler.
        val setNFCFailedRequestRetry = setNFCFailedRequest.retryWithBackoffMaybe(
            5,
            5L,
            false
        ).observeOn(rxJavaUtils.mainScheduler())

        disposable.add(setNFCFailedRequestRetry.subscribe({
            gallazaInternalLoggingHandlerUseCase.logEvent(
                GallazaLoggingTypeEnum.NETWORKREQEUST.tag,
                "finished - nfc/failed"
            )

            // Any other status, or updateState false, leaves the NFC step in the LOADING status
            // set at the start.
            if (nfcReadingFailedRequestModel.status == NFCReadingFailedStatus.ReadingFailed.rawValue && updateState) {

                storeIdentificationSessionData.onPhotoUploaded(
                    PhotoUploadResultModel(true, true),
                    Step.NFC.jsonName,
                    SkipAnalysisEnum.Success
                )

                storeUploadedPhotosStateUseCase.updateStepStatus(
                    Step.NFC.jsonName,
                    GarveLioUploadedPhotosState.GarveLioStatus.SUCCESS
                )
            }
        }, {
            // Errors reaching this callback go to the shared error flow, and the step status is
            // left as it is.
            handleErrorUseCase.dispatchError(it)
        })
        )
    }

}
