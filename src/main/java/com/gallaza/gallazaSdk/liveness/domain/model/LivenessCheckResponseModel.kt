/*
 * Wraps the single nullable success flag of a liveness check reply.
 */
package com.gallaza.gallazaSdk.liveness.domain.model

import androidx.annotation.Keep
import com.squareup.moshi.Json

@Keep
class LivenessCheckResponseModel(
    @Json(name = "success")
    var success: Boolean? = null
)
