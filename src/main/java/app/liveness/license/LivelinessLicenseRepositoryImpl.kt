/*
 * Supplies the liveliness license, preferring the copy in the local license store and falling back
 * to a logged, retried API request whose DTO is mapped to the domain model. Only saveLicense
 * writes to the store; getLicense does not write a fetched license back.
 */
package app.liveness.license

import com.gallaza.gallazaSdk.api.logging.GallazaLoggingTypeEnum
import com.gallaza.gallazaSdk.liveness.data.models.LivelinessLicenseDTO
import com.gallaza.gallazaSdk.logging.domain.GallazaInternalLoggingHandlerUseCase
import com.gallaza.gallazaSdk.networking.domain.utils.ConstsNetworking.RETRY_DELAY_IN_SECONDS_REGULAR_NETWORK
import com.gallaza.gallazaSdk.networking.domain.utils.ConstsNetworking.RETRY_TIMES_REGULAR_NETWORK
import com.gallaza.gallazaSdk.networking.domain.utils.apiservies.APIService
import livenesshelpers.LicenseDtoMapper
import app.liveness.models.LivelinessLicense
import retry.retryWithBackoffMaybe
import io.reactivex.rxjava3.core.Single
import app.gallaza.config.SessionConfig
import storage.ZoomLicenseStore

class LivelinessLicenseRepositoryImpl(
    private val storeUserDetailsDetails: SessionConfig,
    private val internalLoggingHandlerUseCase: GallazaInternalLoggingHandlerUseCase,
    private val apiService: APIService,
    private val zoomLicenseDatasStore: ZoomLicenseStore
) : LivelinessLicenseRepository {

    override fun saveLicense(livelinessLicense: LivelinessLicense) {
        zoomLicenseDatasStore.saveLicense(livelinessLicense)
    }

    // A stored license is returned as is; otherwise it is fetched from the API.
    override fun getLicense(): Single<LivelinessLicense> =
        zoomLicenseDatasStore.getLicense()?.let { Single.just(it) } ?: run {
            // On a cache miss, the log call and the API call both run as soon as getLicense is
            // invoked, not when the returned Single is subscribed.
            internalLoggingHandlerUseCase.logEvent(
                GallazaLoggingTypeEnum.NETWORKREQEUST.tag,
                "started - liveliness/license/mobile"
            )

            retryWithBackoffMaybe(apiService.getLivelinessLicense(), RETRY_TIMES_REGULAR_NETWORK, RETRY_DELAY_IN_SECONDS_REGULAR_NETWORK, false)
                .map(LivelinessLicenseMapper)
        }

    /**
     * Kotlin delegation makes this object a function value that forwards each DTO to
     * LicenseDtoMapper.map, so it can be passed to map directly.
     */
    private object LivelinessLicenseMapper :
        (LivelinessLicenseDTO) -> LivelinessLicense by LicenseDtoMapper::map
}
