/*
 * Retrofit interface whose calls each return an RxJava Single; enrollment posts a JSON model, and
 * the ID scan posts a RequestBody the caller builds.
 */
package app.api

import com.gallaza.gallazaSdk.liveness.idcheck.data.models.IdCheckResponseBody
import com.gallaza.gallazaSdk.liveness.idcheck.data.models.LivenessEnrollmentModel
import com.gallaza.gallazaSdk.liveness.idcheck.domain.models.LivenessEnrollmentResponseModel
import io.reactivex.rxjava3.core.Single
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * The backend's calls for the ID check: the face enrollment, then the ID scan.
 */
interface LivenessApi {
    @Headers("Content-Type: application/json")
    @POST("liveliness/enrollment/v4")
    fun enrollUserLiveness(@Body livenessEnrollmentModel: LivenessEnrollmentModel): Single<LivenessEnrollmentResponseModel>

    /**
     * No Content-Type header is fixed here, so the type sent is whatever the caller's RequestBody
     * declares.
     */
    @POST("liveliness/verify-id/v3")
    fun verifyIdLiveness(@Body body: RequestBody): Single<IdCheckResponseBody>
}
