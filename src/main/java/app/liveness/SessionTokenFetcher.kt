/*
 * Requests a liveness session token for an auth token and returns it as a Single. It logs the
 * request start, calls the session-token endpoint with the regular-network retry settings, and
 * maps the response with SessionTokenMapper.
 */
package app.liveness

import app.liveness.SessionTokenMapper
import com.gallaza.gallazaSdk.api.logging.GallazaLoggingTypeEnum
import com.gallaza.gallazaSdk.idenfycore.networking.models.requestBodies.AuthTokenRequest
import com.gallaza.gallazaSdk.logging.domain.GallazaInternalLoggingHandlerUseCase
import com.gallaza.gallazaSdk.networking.domain.utils.ConstsNetworking.RETRY_DELAY_IN_SECONDS_REGULAR_NETWORK
import com.gallaza.gallazaSdk.networking.domain.utils.ConstsNetworking.RETRY_TIMES_REGULAR_NETWORK
import com.gallaza.gallazaSdk.networking.domain.utils.apiservies.APIService
import app.token.LivenessSessionToken
import io.reactivex.rxjava3.core.Single
import retry.retryWithBackoffMaybe

class SessionTokenFetcher(
    private val apiService: APIService,
    private val gallazaInternalLoggingHandlerUseCase: GallazaInternalLoggingHandlerUseCase

) {
    fun fetchSessionToken(authToken: String): Single<LivenessSessionToken> {
        gallazaInternalLoggingHandlerUseCase.logEvent(GallazaLoggingTypeEnum.NETWORKREQEUST.tag, "started - liveliness/session-token/v3");
        return apiService.getSessionTokenLiveness(AuthTokenRequest(authToken))
            .retryWithBackoffMaybe(RETRY_TIMES_REGULAR_NETWORK, RETRY_DELAY_IN_SECONDS_REGULAR_NETWORK, false)
            .map { SessionTokenMapper.toSessionToken(it) }
    }
}
