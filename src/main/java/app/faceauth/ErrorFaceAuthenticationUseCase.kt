/*
 * Declares the backend call that reports a failed face authentication for a token.
 */
package app.faceauth

import io.reactivex.rxjava3.core.Single
import okhttp3.ResponseBody

interface ErrorFaceAuthenticationUseCase {

    fun errorFaceAuthentication(token: String): Single<ResponseBody>
}
