/*
 * Describes a document after analysis: its type, NFC support, step names, extra step configs keyed
 * by name, and three processing ids. Every field is optional, and additionalSteps alone is a var,
 * so it can be replaced after parsing.
 */
package com.gallaza.gallazaSdk.idenfycore.models.documentTypeData

import androidx.annotation.Keep
import com.squareup.moshi.Json

@Keep
class DocumentDataAfterAnalyzationDTO(
    @field:Json(name = "documentType")
    val documentType: String? = null,
    @field:Json(name = "nfcSupported")
    val nfcSupported: Boolean? = false,
    @field:Json(name = "identificationSteps")
    val identificationSteps: List<String>? = null,
    @field:Json(name = "additionalSteps")
    var additionalSteps: Map<String, AdditionalStepDTO>? = null,
    @field:Json(name = "processingId")
    val processingId: String? = null,
    @field:Json(name = "frontProcessingId")
    val frontProcessingId: String? = null,
    @field:Json(name = "backProcessingId")
    val backProcessingId: String? = null
)
