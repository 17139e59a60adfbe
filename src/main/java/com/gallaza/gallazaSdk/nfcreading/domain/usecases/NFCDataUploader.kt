/*
 * Uploads NFC data groups to the server and keeps the NFC step's upload status in step with the
 * request. sendNFCData marks the step LOADING and runs the request on the IO scheduler with the
 * regular-network retry settings. Results come back on the main scheduler: a success records the
 * NFC step as uploaded and marks it SUCCESS, and any error goes to IdentificationErrorFlow. The
 * subscription is held in the injected CompositeDisposable, so disposing that container cancels an
 * upload that is still running.
 */
package com.gallaza.gallazaSdk.nfcreading.domain.usecases

import com.gallaza.gallazaSdk.networking.domain.utils.ConstsNetworking.RETRY_DELAY_IN_SECONDS_REGULAR_NETWORK
import com.gallaza.gallazaSdk.networking.domain.utils.ConstsNetworking.RETRY_TIMES_REGULAR_NETWORK
import io.reactivex.rxjava3.disposables.CompositeDisposable
import app.identify.flow.IdentificationErrorFlow
import com.gallaza.gallazaSdk.api.logging.GallazaLoggingTypeEnum
import com.gallaza.gallazaSdk.camerasession.commoncamerasession.domain.model.PhotoUploadResultModel
import com.gallaza.gallazaSdk.camerasession.commoncamerasession.domain.model.SkipAnalysisEnum
import com.gallaza.gallazaSdk.idenfycore.models.documentTypeData.Step
import com.gallaza.gallazaSdk.garvelio.presentation.state.GarveLioUploadedPhotosState
import com.gallaza.gallazaSdk.logging.domain.GallazaInternalLoggingHandlerUseCase
import com.gallaza.gallazaSdk.networking.domain.utils.apiservies.APIService
import com.gallaza.gallazaSdk.nfcreading.domain.models.NFCDataModel
import identification.flow.IdentificationFlowContract
import garvelio.GarveLioViewModel
import gallaza.support.SchedulerProvider
import retry.retryWithBackoffMaybe

internal class NFCDataUploader(
    private val apiService: APIService,
    private val disposable: CompositeDisposable,
    private val rxJavaUtils: SchedulerProvider,
    private var handleErrorUseCase: IdentificationErrorFlow,
    private var storeIdentificationSessionData: IdentificationFlowContract,
    private val gallazaInternalLoggingHandlerUseCase: GallazaInternalLoggingHandlerUseCase,
    private var storeUploadedPhotosStateUseCase: GarveLioViewModel
) : NFCDataSender {
    override fun sendNFCData(nfcDataModel: NFCDataModel) {
        // Set synchronously on the calling thread before the request is built, so the step reads
        // LOADING for the whole time the request and any retries run.
        storeUploadedPhotosStateUseCase.updateStepStatus(Step.NFC.jsonName, GarveLioUploadedPhotosState.GarveLioStatus.LOADING)
        gallazaInternalLoggingHandlerUseCase.logEvent(GallazaLoggingTypeEnum.NETWORKREQEUST.tag, "started - nfc/process")

        // Subscribing starts the request at once, and the resulting Disposable joins the shared
        // CompositeDisposable; both callbacks run on the main scheduler, where the step state is
        // changed.
        disposable.add(apiService.sendNFCDataGroups(nfcDataModel).subscribeOn(rxJavaUtils.ioScheduler())
            .retryWithBackoffMaybe(
                maxTries = RETRY_TIMES_REGULAR_NETWORK, retryDelayInSeconds = RETRY_DELAY_IN_SECONDS_REGULAR_NETWORK, tryAgainEvenWithNullResponse = false
            )
            .observeOn(rxJavaUtils.mainScheduler()).subscribe(
                {
                    // sending finished event to the internal logger
                    gallazaInternalLoggingHandlerUseCase.logEvent(GallazaLoggingTypeEnum.NETWORKREQEUST.tag, "finished - nfc/process")

                    // Session data is told the NFC step uploaded before the status becomes
                    // SUCCESS; the error callback touches neither and only dispatches the error.
                    storeIdentificationSessionData.onPhotoUploaded(PhotoUploadResultModel(true, true), Step.NFC.jsonName, SkipAnalysisEnum.Success)
                    storeUploadedPhotosStateUseCase.updateStepStatus(
                        Step.NFC.jsonName, GarveLioUploadedPhotosState.GarveLioStatus.SUCCESS
                    )
                }, { handleErrorUseCase.dispatchError(it) })
        )
    }
}
