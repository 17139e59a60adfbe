package com.gallaza.gallazaSdk.idenfycore.networking.models.requestBodies

import androidx.annotation.Keep
import com.squareup.moshi.Json

@Keep
class DocumentTypeRequest(
    @field:Json(name = "authToken") var authToken: String,
    @field:Json(name = "documentType") var documentType: String)
