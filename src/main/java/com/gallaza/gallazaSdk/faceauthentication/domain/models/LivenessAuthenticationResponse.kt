/*
 * Holds the JSON reply to a liveness check: match level, success, attempts left and whether a
 * retry is allowed, each of them possibly null.
 */
package com.gallaza.gallazaSdk.faceauthentication.domain.models

import androidx.annotation.Keep
import com.squareup.moshi.Json

@Keep
class LivenessAuthenticationResponse(

    /**
     * matchLevel
     */
    @Json(name = "matchLevel")
    var matchLevel: Boolean? = null,

    /**
     * success
     */
    @Json(name = "success")
    var success: Boolean? = null,

    /**
     * attemptsLeft
     */
    @Json(name = "attemptsLeft")
    var attemptsLeft: Int? = null,

    @Json(name = "canRetry")
    var canRetry: Boolean? = null,
)
