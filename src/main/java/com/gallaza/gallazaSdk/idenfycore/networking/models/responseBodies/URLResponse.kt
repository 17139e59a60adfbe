package com.gallaza.gallazaSdk.idenfycore.networking.models.responseBodies

import androidx.annotation.Keep
import com.squareup.moshi.Json

/**
 * Where the host is sent once the identification ends, with the automatic status it ended in
 * (an AutoIdentificationStatus name).
 */
@Keep
class URLResponse(
    @field:Json(name = "redirectUrl") val redirectUrl: String?,
    @field:Json(name = "status") val status: String?
)
