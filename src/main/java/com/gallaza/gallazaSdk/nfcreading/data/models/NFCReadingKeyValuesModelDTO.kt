/*
 * Moshi-mapped response holding a status string and a string-to-string key map, each defaulting to
 * null.
 */
package com.gallaza.gallazaSdk.nfcreading.data.models

import androidx.annotation.Keep
import com.squareup.moshi.Json

@Keep
class NFCReadingKeyValuesModelDTO(
    @field:Json(name = "status") val status: String? = null,
    @field:Json(name = "keyValues") val keyValues: Map<String, String>? = null,
)
