/*
 * Declares two liveness calls as a Retrofit interface, each a JSON POST that returns a Single: a
 * verification check and an enrollment.
 */
package com.gallaza.gallazaSdk.networking.domain.utils.apiservies;

import io.reactivex.rxjava3.core.Single;

import com.gallaza.gallazaSdk.idenfycore.networking.models.requestBodies.LivenessCheck;
import com.gallaza.gallazaSdk.liveness.domain.model.LivenessCheckResponseModel;
import com.gallaza.gallazaSdk.liveness.idcheck.data.models.LivenessEnrollmentModel;
import com.gallaza.gallazaSdk.liveness.idcheck.domain.models.LivenessEnrollmentResponseModel;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface APIServiceOptional {

    /**
     * The path has no leading slash, so it is appended to the base URL's path.
     */
    @Headers("Content-Type: application/json")
    @POST("liveliness/verify/v3")
    Single<LivenessCheckResponseModel> checkLiveliness(@Body LivenessCheck livenessCheck);

    /**
     * Sends the enrollment model to the v4 endpoint and converts the reply into a
     * LivenessEnrollmentResponseModel.
     */
    @Headers("Content-Type: application/json")
    @POST("liveliness/enrollment/v4")
    Single<LivenessEnrollmentResponseModel> enrollUserLiveness(@Body LivenessEnrollmentModel livenessEnrollmentModel);
}
