/*
 * Holds an optional country code that Moshi reads from JSON "code".
 */
package com.gallaza.gallazaSdk.core.domain.models

import androidx.annotation.Keep
import com.squareup.moshi.Json

@Keep
class CountryDTO(
    @Json(name = "code")
    var code: String? = null
)
