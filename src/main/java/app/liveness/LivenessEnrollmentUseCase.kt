/*
 * Sends a face-scan session result to the liveness enrollment endpoint and returns the response as
 * a Single. enroll maps the session result, reference ID and auth token into an enrollment model.
 * It then optionally passes the session to the recording listener as an audit trail, logs the
 * request start, and calls the API with the regular-network retry settings. Mapping, forwarding
 * and logging run when enroll is called, not when the Single is subscribed.
 */
package app.liveness

import app.api.LivenessApi
import com.gallaza.gallazaSdk.networking.domain.utils.ConstsNetworking.RETRY_DELAY_IN_SECONDS_REGULAR_NETWORK
import com.gallaza.gallazaSdk.networking.domain.utils.ConstsNetworking.RETRY_TIMES_REGULAR_NETWORK
import gallaza.liveness.LivenessRequestMapper
import zoom.ZoomSessionResult
import app.photos.ZoomSessionResultListener
import com.facetec.sdk.FaceTecSessionResult
import com.gallaza.gallazaSdk.api.logging.GallazaLoggingTypeEnum
import com.gallaza.gallazaSdk.liveness.idcheck.domain.models.LivenessEnrollmentResponseModel
import com.gallaza.gallazaSdk.logging.domain.GallazaInternalLoggingHandlerUseCase
import io.reactivex.rxjava3.core.Single
import retry.retryWithBackoffMaybe

class LivenessEnrollmentUseCase(
    private val apiService: LivenessApi,
    private val prepareZipFromZoomIDUseCase: ZoomSessionResultListener,
    private val gallazaInternalLoggingHandlerUseCase: GallazaInternalLoggingHandlerUseCase
) {

    fun enroll(
        authToken: String,
        zoomSessionResult: FaceTecSessionResult,
        externalDatabaseRefID: String,
        isRecordingEnabled: Boolean
    ): Single<LivenessEnrollmentResponseModel> {
        val enrollmentModel =
            LivenessRequestMapper.toLivenessEnrollmentModel(zoomSessionResult, externalDatabaseRefID, authToken)

        // Hands the session result to the recording zip preparation
        if (isRecordingEnabled) {
            prepareZipFromZoomIDUseCase.handleZoomSessionResult(ZoomSessionResult.AuditTrail(zoomSessionResult))
        }

        gallazaInternalLoggingHandlerUseCase.logEvent(GallazaLoggingTypeEnum.NETWORKREQEUST.tag, "started - liveliness/enrollment/v4");
        // Logging and the recording hand-off run once per enroll call, however often the returned
        // Single retries.
        return apiService.enrollUserLiveness(enrollmentModel)
            .retryWithBackoffMaybe(RETRY_TIMES_REGULAR_NETWORK, RETRY_DELAY_IN_SECONDS_REGULAR_NETWORK, false)
    }
}
