package com.gallaza.gallazaSdk.idenfycore.networking.models.requestBodies

import androidx.annotation.Keep
import com.squareup.moshi.Json

/**
 * Body of document/set: the session's token and the chosen document type (its enum name, or the
 * name a type the SDK doesn't know came with).
 */
@Keep
class DocumentTypeRequest(
    @field:Json(name = "authToken") var authToken: String,
    @field:Json(name = "documentType") var documentType: String?,
)
