package app.verification

import We.j_2
import com.gallaza.gallazaSdk.idenfycore.networking.models.requestBodies.AuthTokenRequest
import com.gallaza.gallazaSdk.networking.domain.utils.apiservies.APIService
import ji.F_2

class CancelIdentificationRepositoryImpl(
    private val apiService: APIService
) : CancelIdentificationRepository {
    /**
     * Passes the token straight to APIService; no retry or logging is added here.
     */
    override fun cancel(authToken: AuthTokenRequest): j_2<F_2> {
        return apiService.cancelIdentification(authToken)
    }
}
