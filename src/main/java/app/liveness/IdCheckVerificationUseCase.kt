/*
 * Sends an ID scan to the liveness ID verification endpoint and returns the response as a Single.
 * verifyId first builds a JSON body from the scan result, reference ID and auth token. It then
 * optionally forwards the scan to the recording listener, logs the request start, and calls the
 * API with the shared regular-network retry settings. The body building, forwarding and logging
 * all run when verifyId is called, not when the returned Single is subscribed.
 */
package app.liveness

import app.api.LivenessApi
import com.gallaza.gallazaSdk.networking.domain.utils.ConstsNetworking.RETRY_DELAY_IN_SECONDS_REGULAR_NETWORK
import com.gallaza.gallazaSdk.networking.domain.utils.ConstsNetworking.RETRY_TIMES_REGULAR_NETWORK
import gallaza.liveness.LivenessRequestMapper
import zoom.ZoomSessionResult
import app.photos.ZoomSessionResultListener
import com.facetec.sdk.FaceTecIDScanResult
import com.gallaza.gallazaSdk.api.logging.GallazaLoggingTypeEnum
import com.gallaza.gallazaSdk.liveness.idcheck.data.models.IdCheckResponseBody
import com.gallaza.gallazaSdk.logging.domain.GallazaInternalLoggingHandlerUseCase
import io.reactivex.rxjava3.core.Single
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import retry.retryWithBackoffMaybe

class IdCheckVerificationUseCase(
    private val apiService: LivenessApi,
    private val prepareZipFromZoomIDUseCase: ZoomSessionResultListener,
    private val gallazaInternalLoggingHandlerUseCase: GallazaInternalLoggingHandlerUseCase
) {
    /**
     * Maps the scan and reference ID to a JSON object, adds the auth token under the key
     * authToken, and wraps the object's string form in a request body typed as UTF-8 JSON.
     */
    private fun buildRequestBody(
        authToken: String,
        zoomIDScanResult: FaceTecIDScanResult,
        externalDatabaseRefID: String
    ): RequestBody {
        val postQueryObject = LivenessRequestMapper.toIdScanJson(zoomIDScanResult, externalDatabaseRefID)
        postQueryObject.put("authToken", authToken)
        val video: RequestBody = RequestBody.create(
            "application/json; charset=utf-8".toMediaTypeOrNull(),
            postQueryObject.toString()
        )
        return video
    }

    fun verifyId(
        authToken: String,
        zoomIDScanResult: FaceTecIDScanResult,
        externalDatabaseRefID: String,
        isRecordingEnabled: Boolean
    ): Single<IdCheckResponseBody> {
        val body = buildRequestBody(authToken, zoomIDScanResult, externalDatabaseRefID)

        // Hands the ID scan result to the recording zip preparation
        if (isRecordingEnabled) {
            prepareZipFromZoomIDUseCase.handleZoomSessionResult(ZoomSessionResult.Success(zoomIDScanResult))
        }

        gallazaInternalLoggingHandlerUseCase.logEvent(GallazaLoggingTypeEnum.NETWORKREQEUST.tag, "started - liveliness/verify-id/v3");

        // The log line and the recording hand-off above run once per verifyId call, however many
        // times the returned Single is retried.
        return apiService.verifyIdLiveness(body)
            .retryWithBackoffMaybe(RETRY_TIMES_REGULAR_NETWORK, RETRY_DELAY_IN_SECONDS_REGULAR_NETWORK, false)
    }
}
