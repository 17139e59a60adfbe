/*
 * Fetches the provider list for an auth token by handing the request to the API service, after
 * first writing a network-request log entry.
 */
package mfa

import io.reactivex.rxjava3.core.Single
import com.gallaza.gallazaSdk.api.logging.GallazaLoggingTypeEnum
import com.gallaza.gallazaSdk.idenfycore.networking.models.requestBodies.AuthTokenRequest
import com.gallaza.gallazaSdk.logging.domain.GallazaInternalLoggingHandlerUseCase
import com.gallaza.gallazaSdk.networking.domain.utils.apiservies.APIService
import com.gallaza.gallazaSdk.providerselection.domain.models.ProviderListDTO

class ProviderListRepository(
    private val apiService: APIService,
    private val gallazaInternalLoggingHandlerUseCase: GallazaInternalLoggingHandlerUseCase,
) : ProviderListService {

    override fun fetchProviderList(authTokenRequest: AuthTokenRequest): Single<ProviderListDTO> {
        gallazaInternalLoggingHandlerUseCase.logEvent(
            GallazaLoggingTypeEnum.NETWORKREQEUST.tag,
            "started - identification/get-providers",
        )

        // The start event is logged when this method is called, not when the returned Single is
        // subscribed, so it can appear even if no request is ever made.
        return apiService.getProviderList(authTokenRequest)
    }
}
