/*
 * Holds the JSON reply to a face matching check: overall success, liveness success, attempts left,
 * whether a retry is allowed and a status string.
 */
package com.gallaza.gallazaSdk.faceauthentication.domain.models

import androidx.annotation.Keep
import com.squareup.moshi.Json

/**
 * Every field is nullable, so callers must treat each one, attemptsLeft included, as possibly
 * null.
 */
@Keep
class FaceMatchingAuthenticationResponse(

    /**
     * success
     */
    @Json(name = "success")
    var success: Boolean? = null,

    /**
     * livenessSuccess
     */
    @Json(name = "livenessSuccess")
    var livenessSuccess: Boolean? = null,

    /**
     * attemptsLeft
     */
    @Json(name = "attemptsLeft")
    var attemptsLeft: Int? = null,

    /**
     * canRetry
     */
    @Json(name = "canRetry")
    var canRetry: Boolean? = null,

    @Json(name = "faceMatchingStatus")
    var faceMatchingStatus: String? = null,
)
