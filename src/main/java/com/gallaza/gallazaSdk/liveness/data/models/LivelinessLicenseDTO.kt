/*
 * Carries a license's expiry date, key and app ID, each read from JSON and possibly null.
 */
package com.gallaza.gallazaSdk.liveness.data.models

import androidx.annotation.Keep
import com.squareup.moshi.Json

@Keep
internal class LivelinessLicenseDTO(
    @Json(name = "expiryDate")
    val expiryDate: String? = null,

    @Json(name = "key")
    val key: String? = null,

    @Json(name = "appId")
    val appId: String? = null
)
