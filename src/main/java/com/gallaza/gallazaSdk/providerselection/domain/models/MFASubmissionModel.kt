/*
 * Moshi-mapped body of authToken, challenge, value and requestId, each nullable and defaulting to
 * null.
 */
package com.gallaza.gallazaSdk.providerselection.domain.models

import androidx.annotation.Keep
import com.squareup.moshi.Json

@Keep
class MFASubmissionModel(
    @field:Json(name = "authToken") val authToken: String? = null,
    @field:Json(name = "challenge") val challenge: String? = null,
    @field:Json(name = "value") val value: String? = null,
    @field:Json(name = "requestId") val requestId: String? = null
)
