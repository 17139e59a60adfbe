/*
 * Describes a selectable document type with its name, step names, NFC flag and extra step configs.
 * Every property is a var, and nfcSupported is false unless it is given.
 */
package com.gallaza.gallazaSdk.idenfycore.models.documentTypeData

import androidx.annotation.Keep
import com.squareup.moshi.Json

@Keep
class DocumentTypeDTO(
    @field:Json(name = "type")
    var type: String? = null,
    @field:Json(name = "steps")
    var steps: List<String>? = null,
    @field:Json(name = "nfcSupported")
    var nfcSupported: Boolean? = false,
    @field:Json(name = "additionalSteps")
    var additionalSteps: Map<String, AdditionalStepDTO>? = null
)
