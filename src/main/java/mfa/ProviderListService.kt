/*
 * Defines the contract for loading the provider list as one asynchronous result for a given auth
 * token.
 */
package mfa

import io.reactivex.rxjava3.core.Single
import com.gallaza.gallazaSdk.idenfycore.networking.models.requestBodies.AuthTokenRequest
import com.gallaza.gallazaSdk.providerselection.domain.models.ProviderListDTO

interface ProviderListService {
    fun fetchProviderList(authTokenRequest: AuthTokenRequest): Single<ProviderListDTO>
}
