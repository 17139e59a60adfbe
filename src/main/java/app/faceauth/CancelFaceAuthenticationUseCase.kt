/*
 * Declares the backend call that cancels a face authentication for an auth token.
 */
package app.faceauth

import io.reactivex.rxjava3.core.Single
import okhttp3.ResponseBody

interface CancelFaceAuthenticationUseCase {

    fun cancelFaceAuthentication(authToken: String): Single<ResponseBody>
}
