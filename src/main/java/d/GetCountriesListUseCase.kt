/*
 * Builds a Single that asks for the country list with the session's auth token, wrapped in
 * retryWithBackoff. Nothing is sent until the caller subscribes, and no scheduler is set here, so
 * the caller chooses the threads.
 */
package d

import app.gallaza.config.SessionConfig
import com.gallaza.gallazaSdk.api.logging.GallazaLoggingTypeEnum
import com.gallaza.gallazaSdk.core.domain.models.CountryDTO
import com.gallaza.gallazaSdk.logging.domain.GallazaInternalLoggingHandlerUseCase
import com.gallaza.gallazaSdk.networking.domain.utils.apiservies.APIService
import io.reactivex.rxjava3.core.Single
import retry.retryWithBackoff

/**
 * Fetches the issuing countries the partner accepts for the session's token.
 */
class GetCountriesListUseCase(
    private val apiService: APIService,
    private val storeUserDetails: SessionConfig,
    private val internalLoggingHandlerUseCase: GallazaInternalLoggingHandlerUseCase,
) {
    fun execute(): Single<List<CountryDTO>> {
        // Logged when execute is called, not on subscription, so the entry appears even for a
        // Single that is never subscribed.
        internalLoggingHandlerUseCase.logEvent(GallazaLoggingTypeEnum.NETWORKREQEUST.tag, "started - identification/list/country")
        // The token is read now, at call time; a later change to the session settings does not
        // reach this Single.
        return retryWithBackoff(apiService.getCountryList(storeUserDetails.gallazaSettings.authToken), 5, 5, false)
    }
}
