/*
 * Retrofit turns each method into a POST with a JSON body against the base URL it is built with.
 * Each returns an RxJava Single that emits the parsed response once, or an error. Two calls take
 * an Authorization header; the others carry the token only inside their body.
 */
package api

import com.gallaza.gallazaSdk.core.domain.models.SdkVersionModel
import com.gallaza.gallazaSdk.faceauthentication.domain.models.FaceAuthToken
import com.gallaza.gallazaSdk.faceauthentication.domain.models.FaceAuthenticationRequestBody
import com.gallaza.gallazaSdk.faceauthentication.domain.models.FaceAuthenticationTokenTypeResponse
import com.gallaza.gallazaSdk.faceauthentication.domain.models.FaceMatchingAuthenticationResponse
import com.gallaza.gallazaSdk.faceauthentication.domain.models.FaceMatchingRequestBody
import com.gallaza.gallazaSdk.faceauthentication.domain.models.LivenessAuthenticationResponse
import io.reactivex.rxjava3.core.Single
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * The backend's calls for face authentication. The token travels in the body, or as a bearer
 * token where the call takes one.
 */
internal interface ApiService {
    /**
     * Returns the raw ResponseBody unparsed; the authorization value is sent exactly as passed, so
     * any scheme prefix must already be in it.
     */
    @Headers("Content-Type: application/json")
    @POST("liveliness/device-info")
    fun setDeviceInfo(@Body sdkVersionModel: SdkVersionModel, @Header("Authorization") authorization: String): Single<ResponseBody>

    /**
     * Takes no header: the token is only in FaceAuthToken.
     */
    @Headers("Content-Type: application/json")
    @POST("facial-authentication/token-info")
    fun getTokenInfo(@Body faceAuthToken: FaceAuthToken): Single<FaceAuthenticationTokenTypeResponse>

    @Headers("Content-Type: application/json")
    @POST("liveliness/authenticate/v3")
    fun authenticate(@Body faceAuthenticationRequestBody: FaceAuthenticationRequestBody): Single<LivenessAuthenticationResponse>

    @Headers("Content-Type: application/json")
    @POST("liveliness/authenticate/face-matching")
    fun authenticateFaceMatching(
        @Body faceMatchingRequestBody: FaceMatchingRequestBody,
        @Header("Authorization") authorization: String
    ): Single<FaceMatchingAuthenticationResponse>

    /**
     * Cancel and error post the same FaceAuthToken body, and both return the response unparsed.
     */
    @Headers("Content-Type: application/json")
    @POST("facial-authentication/cancel")
    fun cancelFaceAuthentication(@Body faceAuthToken: FaceAuthToken): Single<ResponseBody>

    @Headers("Content-Type: application/json")
    @POST("facial-authentication/error")
    fun errorFaceAuthentication(@Body faceAuthToken: FaceAuthToken): Single<ResponseBody>
}
