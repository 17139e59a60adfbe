/*
 * Declares the face-matching call, which takes a request body and emits the backend's matching
 * response as a single value.
 */
package app.faceauth

import com.gallaza.gallazaSdk.faceauthentication.domain.models.FaceMatchingAuthenticationResponse
import com.gallaza.gallazaSdk.faceauthentication.domain.models.FaceMatchingRequestBody
import io.reactivex.rxjava3.core.Single

interface FaceMatchingUseCase {

    fun authenticateFaceMatching(faceMatchingRequestBody: FaceMatchingRequestBody): Single<FaceMatchingAuthenticationResponse>
}
