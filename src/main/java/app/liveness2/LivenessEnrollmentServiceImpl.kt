/*
 * Sends a finished liveness check to the enrollment endpoint and reports the outcome through a
 * callback. enrollLiveness marks the LIVENESS step as loading, builds a LivenessEnrollmentModel
 * from the check plus the device id, and subscribes to the request on the I/O scheduler with
 * retries. The answer arrives on the main scheduler. Only a response whose success is true marks
 * the step successful, triggers the identification flow's subject and reports the last audit-trail
 * image. Every answer, successful or not, reaches the callback, and errors reach it as Failure.
 */
package app.liveness2

import app.identify.flow.IdentificationErrorFlow
import app.liveness.models.LivenessResult
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaUserFlowController
import com.gallaza.gallazaSdk.api.logging.GallazaLoggingTypeEnum
import com.gallaza.gallazaSdk.idenfycore.models.documentTypeData.Step
import com.gallaza.gallazaSdk.idenfycore.networking.models.requestBodies.LivenessCheck
import com.gallaza.gallazaSdk.garvelio.presentation.state.GarveLioUploadedPhotosState.GarveLioStatus
import com.gallaza.gallazaSdk.liveness.idcheck.data.models.LivenessEnrollmentModel
import com.gallaza.gallazaSdk.logging.domain.GallazaInternalLoggingHandlerUseCase
import com.gallaza.gallazaSdk.networking.domain.utils.ConstsNetworking.RETRY_DELAY_IN_SECONDS_REGULAR_NETWORK
import com.gallaza.gallazaSdk.networking.domain.utils.ConstsNetworking.RETRY_TIMES_REGULAR_NETWORK
import com.gallaza.gallazaSdk.networking.domain.utils.apiservies.APIServiceOptional
import identification.flow.IdentificationFlowContract
import garvelio.GarveLioViewModel
import livenesshelpers.DeviceIdProvider
import retry.retryWithBackoffMaybe
import gallaza.support.SchedulerProvider
import io.reactivex.rxjava3.disposables.CompositeDisposable

class LivenessEnrollmentServiceImpl(
    private val storeIdentificationSessionData: IdentificationFlowContract,
    private val storeUploadedPhotosStateUseCase: GarveLioViewModel,
    private val handleErrorUseCase: IdentificationErrorFlow,
    private val libraryLifecycleCompositeDisposable: CompositeDisposable,
    private val rxJavaUtils: SchedulerProvider,
    private val gallazaInternalLoggingHandlerUseCase: GallazaInternalLoggingHandlerUseCase,
    private val apiService: APIServiceOptional
): LivenessEnrollmentService {

    override fun enrollLiveness(livenessCheck: LivenessCheck, callback: (LivenessResult) -> Unit) {
        // The step is set to LOADING before the request starts; only the success branch below
        // moves it on.
        storeUploadedPhotosStateUseCase.updateStepStatus(
            Step.LIVENESS.toString(),
            GarveLioStatus.LOADING
        )
        gallazaInternalLoggingHandlerUseCase.logEvent(
            GallazaLoggingTypeEnum.NETWORKREQEUST.tag,
            "started - liveliness/enrollment/v4"
        )

        // The device id is sent as externalDatabaseRefID; the other fields are copied straight
        // from the check.
        val deviceId = DeviceIdProvider.getDeviceId()
        val livenessEnrollmentModel = LivenessEnrollmentModel(
            authToken = livenessCheck.authToken,
            sessionToken = livenessCheck.sessionToken,
            faceScan = livenessCheck.faceScan,
            auditTrail = livenessCheck.auditTrail,
            lowQualityAuditTrailImage = livenessCheck.lowQualityAuditTrailImage,
            externalDatabaseRefID = deviceId
        )

        // The subscription is owned by the library-lifecycle CompositeDisposable, so disposing it
        // drops a pending request and its callback. subscribeOn and the retry wrap the request,
        // and observeOn makes both handlers run on the main scheduler.
        libraryLifecycleCompositeDisposable.add(
            apiService.enrollUserLiveness(livenessEnrollmentModel)
                .subscribeOn(rxJavaUtils.ioScheduler())
                .retryWithBackoffMaybe(RETRY_TIMES_REGULAR_NETWORK, RETRY_DELAY_IN_SECONDS_REGULAR_NETWORK, false)
                .observeOn(rxJavaUtils.mainScheduler())
                .subscribe(
                    { response ->
                        gallazaInternalLoggingHandlerUseCase.logEvent(
                            GallazaLoggingTypeEnum.NETWORKREQEUST.tag,
                            "finished - liveliness/enrollment/v4"
                        )

                        // A null or false success skips these side effects but still reaches the
                        // callback below as Success with the raw response.
                        if (response.success == true) {
                            storeIdentificationSessionData.triggerZoomSdkSubject()

                            storeUploadedPhotosStateUseCase.updateStepStatus(
                                step = Step.LIVENESS.toString(),
                                status = GarveLioStatus.SUCCESS
                            )
                            // Only the last audit-trail entry is reported; a null or empty trail
                            // reports nothing.
                            livenessCheck.auditTrail?.lastOrNull()?.let { lastImage ->
                                GallazaUserFlowController.onPhotoUploaded(
                                    lastImage,
                                    "LIVENESS"
                                )
                            }
                        }

                        callback.invoke(LivenessResult.Success(response))
                    },
                    { _: Throwable? ->
                        callback.invoke(LivenessResult.Failure)
                    }
                )
        )
    }
}
