/*
 * Cancels a face authentication by wrapping the raw auth token in a FaceAuthToken and passing it
 * to the API service. The service's Single is returned as it is, so the caller chooses the threads
 * and handles retries.
 */
package app.faceauth

import api.ApiService
import com.gallaza.gallazaSdk.faceauthentication.domain.models.FaceAuthToken
import io.reactivex.rxjava3.core.Single
import okhttp3.ResponseBody

internal class CancelFaceAuthenticationUseCaseImpl(private var apiService: ApiService) : CancelFaceAuthenticationUseCase {

    override fun cancelFaceAuthentication(authToken: String): Single<ResponseBody> {
        return apiService.cancelFaceAuthentication(FaceAuthToken(authToken))
    }
}
