package com.gallaza.gallazaSdk.idenfycore.networking.models.responseBodies

import androidx.annotation.Keep
import com.squareup.moshi.Json

/**
 * Where the host app is sent once the session ended, and the automatic identification status
 * that comes with it (APPROVED, FAILED or UNVERIFIED).
 */
@Keep
class URLResponse(
    @field:Json(name = "redirectUrl")
    val redirectUrl: String?,
    @field:Json(name = "status")
    val status: String?
)
