/*
 * Reports a face-authentication error to the backend. The request body holds the token together
 * with the logs the LogCollector singleton holds when the call is made, so logs added later are
 * not sent.
 */
package app.faceauth

import api.ApiService
import com.gallaza.gallazaSdk.faceauthentication.domain.models.FaceAuthToken
import com.gallaza.gallazaSdk.logging.domain.LogCollector
import io.reactivex.rxjava3.core.Single
import okhttp3.ResponseBody

internal class ErrorFaceAuthenticationUseCaseImpl(private var apiService: ApiService) : ErrorFaceAuthenticationUseCase {

    override fun errorFaceAuthentication(token: String): Single<ResponseBody> {
        return apiService.errorFaceAuthentication(FaceAuthToken(token, LogCollector.getInstance().logs))
    }
}
