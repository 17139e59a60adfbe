/*
 * Extra step configuration: texts as a string-keyed map of string maps, plus loosely typed
 * settings, both null when absent.
 */
package com.gallaza.gallazaSdk.idenfycore.models.documentTypeData

import androidx.annotation.Keep
import com.squareup.moshi.Json

@Keep
class AdditionalStepDTO(
    @field:Json(name = "texts")
    val texts: Map<String, Map<String, String>>? = null,
    @field:Json(name = "settings")
    val settings: Map<String, Any?>? = null

)
