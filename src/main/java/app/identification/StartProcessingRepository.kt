package app.identification

import io.reactivex.rxjava3.core.Single
import androidx.compose.runtime.internal.StabilityInferred
import com.gallaza.gallazaSdk.idenfycore.networking.models.requestBodies.AuthTokenRequest
import com.gallaza.gallazaSdk.garvelio.domain.models.StartProcessingResponseModel
import com.gallaza.gallazaSdk.networking.domain.utils.apiservies.APIService

@StabilityInferred(parameters = 0)
class StartProcessingRepository(
    private val apiService: APIService
) {

    /**
     * Wraps the token in an AuthTokenRequest and returns the service's Single unchanged. It adds no
     * retry or mapping of its own.
     */
    fun startProcessing(authToken: String): Single<StartProcessingResponseModel> {
        return apiService.startProcessObservable(
            AuthTokenRequest(
                authToken = authToken
            )
        )
    }
}
