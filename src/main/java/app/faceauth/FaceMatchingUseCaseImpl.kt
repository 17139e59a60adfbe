/*
 * Sends a face-matching request through the API service. It adds an authorization value that
 * BearerTokenFormatter builds from the auth token in the session config.
 */
package app.faceauth

import api.ApiService
import app.gallaza.config.SessionConfig
import com.gallaza.gallazaSdk.faceauthentication.domain.models.FaceMatchingAuthenticationResponse
import com.gallaza.gallazaSdk.faceauthentication.domain.models.FaceMatchingRequestBody
import gallaza.support.BearerTokenFormatter
import io.reactivex.rxjava3.core.Single

internal class FaceMatchingUseCaseImpl(private val faceAuthenticationFaceAuthApiService: ApiService,
                                       private val storeUserDetails: SessionConfig
) : FaceMatchingUseCase {

    override fun authenticateFaceMatching(faceMatchingRequestBody: FaceMatchingRequestBody): Single<FaceMatchingAuthenticationResponse> {
        // The token is read from the session config on every call, so a token changed after
        // construction is used by the next request.
        return faceAuthenticationFaceAuthApiService.authenticateFaceMatching(
                faceMatchingRequestBody,
                BearerTokenFormatter.format(storeUserDetails.gallazaSettings.authToken)
        )
    }
}
