package com.gallaza.gallazaSdk.faceauthentication.domain.models

import androidx.annotation.Keep
import com.squareup.moshi.Json

/**
 * Every field defaults to null, so readers must handle a missing token.
 */
@Keep
class FaceAuthToken(

    /**
     * token of the session
     */
    @Json(name = "token")
    var token: String? = null,

    /**
     * logs that were processed
     */
    @Json(name = "logs")
    var logs: Map<String, String>? = null,
)
