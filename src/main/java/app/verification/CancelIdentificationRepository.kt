package app.verification

import We.j_2
import com.gallaza.gallazaSdk.idenfycore.networking.models.requestBodies.AuthTokenRequest
import ji.F_2

/**
 * Cancels an identification for the given auth token; implementations choose how the request is
 * sent.
 */
interface CancelIdentificationRepository {
    fun cancel(authToken: AuthTokenRequest): j_2<F_2>
}
