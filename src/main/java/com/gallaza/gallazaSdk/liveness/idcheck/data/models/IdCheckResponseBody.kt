/*
 * Maps an ID check reply from JSON: spoof and full-ID statuses as strings, success and processed
 * flags, and a scan result blob.
 */
package com.gallaza.gallazaSdk.liveness.idcheck.data.models

import androidx.annotation.Keep
import com.squareup.moshi.Json

@Keep
class IdCheckResponseBody(
    @Json(name = "digitalSpoofStatus")
    var digitalSpoofStatus: String? = null,

    @Json(name = "fullIDStatus")
    var fullIDStatus: String? = null,

    @Json(name = "success")
    var success: Boolean? = null,

    @Json(name = "wasProcessed")
    var wasProcessed: Boolean? = null,

    @Json(name = "scanResultBlob")
    var scanResultBlob: String? = null
)
