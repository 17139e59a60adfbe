/*
 * Contract for cancelling an identification with an auth token, answering with the raw response
 * body.
 */
package app.verification

import io.reactivex.rxjava3.core.Single
import com.gallaza.gallazaSdk.idenfycore.networking.models.requestBodies.AuthTokenRequest
import okhttp3.ResponseBody

interface CancelIdentificationRepository {
    fun cancel(authToken: AuthTokenRequest): Single<ResponseBody>
}
