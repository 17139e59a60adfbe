/*
 * Moshi wrapper for a providers array; the list itself may be null.
 */
package com.gallaza.gallazaSdk.providerselection.domain.models

import androidx.annotation.Keep
import com.squareup.moshi.Json

@Keep
class ProviderListDTO(
    @field:Json(name = "providers")
    val providers: List<Provider>? = null
)
