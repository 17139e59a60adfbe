/*
 * Requests the redirect URL response for the current auth token, logging the start of the request
 * and retrying it with the shared regular-network count and delay, and hands the stream to callers
 * of RedirectUrlSource.
 */
package app.identification

import auth.token.AuthTokenProvider
import com.gallaza.gallazaSdk.api.logging.GallazaLoggingTypeEnum
import com.gallaza.gallazaSdk.idenfycore.networking.models.responseBodies.URLResponse
import com.gallaza.gallazaSdk.logging.domain.GallazaInternalLoggingHandlerUseCase
import com.gallaza.gallazaSdk.networking.domain.utils.ConstsNetworking.RETRY_DELAY_IN_SECONDS_REGULAR_NETWORK
import com.gallaza.gallazaSdk.networking.domain.utils.ConstsNetworking.RETRY_TIMES_REGULAR_NETWORK
import com.gallaza.gallazaSdk.networking.domain.utils.apiservies.APIService
import gallaza.support.SchedulerProvider
import retry.retryWithBackoffMaybe
import io.reactivex.rxjava3.core.Single

class RedirectUrlRepository(
    private val apiService: APIService,
    private val rxJavaUtils: SchedulerProvider,
    private val internalLoggingHandlerUseCase: GallazaInternalLoggingHandlerUseCase,
    private val getNetworkingRequestBodies: AuthTokenProvider
) : RedirectUrlSource {

    override fun execute(): Single<URLResponse> {
        // The request body is built and the start is logged when execute is called, before any
        // subscriber subscribes.
        val request = getNetworkingRequestBodies.buildAuthTokenRequest()

        internalLoggingHandlerUseCase.logEvent(
            GallazaLoggingTypeEnum.NETWORKREQEUST.tag,
            "started - identification/get/redirect-url"
        )

        // Retry count and delay come from the same networking constants used by manual result
        // polling.
        return apiService.getRedirectUrlResponse(request).retryWithBackoffMaybe(RETRY_TIMES_REGULAR_NETWORK, RETRY_DELAY_IN_SECONDS_REGULAR_NETWORK, false)
    }
}
