/*
 * Moshi model of one provider; every field is nullable, so hasMultiFactorAuthentication may be
 * null rather than just false.
 */
package com.gallaza.gallazaSdk.providerselection.domain.models

import androidx.annotation.Keep
import com.squareup.moshi.Json

@Keep
class Provider(
    @field:Json(name = "providerName")
    val providerName: String? = null,
    @field:Json(name = "providerId")
    val providerId: String? = null,
    @field:Json(name = "hasMultiFactorAuthentication")
    val hasMultiFactorAuthentication: Boolean? = null
)
