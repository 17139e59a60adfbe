/*
 * Cancels an identification by handing the auth token request straight to the API service.
 */
package app.verification

import io.reactivex.rxjava3.core.Single
import com.gallaza.gallazaSdk.idenfycore.networking.models.requestBodies.AuthTokenRequest
import com.gallaza.gallazaSdk.networking.domain.utils.apiservies.APIService
import okhttp3.ResponseBody

class CancelIdentificationRepositoryImpl(
    private val apiService: APIService
) : CancelIdentificationRepository {
    override fun cancel(authToken: AuthTokenRequest): Single<ResponseBody> {
        // No retry, scheduler or logging is added here; the caller chooses threads and handles
        // errors on the returned Single.
        return apiService.cancelIdentification(authToken)
    }
}
