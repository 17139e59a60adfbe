/*
 * Fetches partner info for the session's auth token, with retryWithBackoff around the request.
 */
package app.verification

import io.reactivex.rxjava3.core.Single
import com.gallaza.gallazaSdk.api.logging.GallazaLoggingTypeEnum
import com.gallaza.gallazaSdk.idenfycore.networking.models.requestBodies.AuthTokenRequest
import com.gallaza.gallazaSdk.idenfycore.networking.models.responseBodies.PartnerInfoDTO
import com.gallaza.gallazaSdk.logging.domain.GallazaInternalLoggingHandlerUseCase
import com.gallaza.gallazaSdk.networking.domain.utils.apiservies.APIService
import app.gallaza.config.SessionConfig
import retry.retryWithBackoff

class GetPartnerInfoUseCase(
    private val apiService: APIService,
    private val storeUserDetails: SessionConfig,
    private val internalLoggingHandlerUseCase: GallazaInternalLoggingHandlerUseCase?
) {

    fun getPartnerInfo2(): Single<PartnerInfoDTO> {
        // Only the start event is logged here; InitialLoadingDataUseCase writes the matching
        // finished event after this Single succeeds.
        internalLoggingHandlerUseCase?.logEvent(GallazaLoggingTypeEnum.NETWORKREQEUST.tag, "started - partner/info")
        // The token is read from the session config when this method runs, so a token set later is
        // not used by this Single.
        return retryWithBackoff(apiService.getPartnerInfo(AuthTokenRequest(storeUserDetails.gallazaSettings.authToken)), 5, 5, false)
    }

}
