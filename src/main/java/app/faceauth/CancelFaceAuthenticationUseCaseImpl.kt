package app.faceauth

import api.ApiService
import com.gallaza.gallazaSdk.faceauthentication.domain.models.FaceAuthToken
import reactive.Single
import responses.DeviceInfoResponse

internal class CancelFaceAuthenticationUseCaseImpl(private var apiService: ApiService) : CancelFaceAuthenticationUseCase {

    override fun cancelFaceAuthentication(authToken: String): Single<DeviceInfoResponse> {
        // Only the token is sent here, while the error report also attaches collected logs.
        return apiService.cancelFaceAuthentication(FaceAuthToken(authToken))
    }
}
