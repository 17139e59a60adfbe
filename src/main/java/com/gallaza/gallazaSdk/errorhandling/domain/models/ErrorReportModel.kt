package com.gallaza.gallazaSdk.errorhandling.domain.models

import androidx.annotation.Keep
import com.squareup.moshi.Json

@Keep
class ErrorReportModel(

    /**
     * authToken of the session
     */
    @Json(name = "authToken")
    var authToken: String? = null,

    /**
     * logs to be reported
     */
    @Json(name = "logs")
    var logs: Map<String, String>? = null
)
