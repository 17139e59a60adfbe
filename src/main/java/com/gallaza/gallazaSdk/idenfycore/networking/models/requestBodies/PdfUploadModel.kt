/*
 * Request body for a PDF upload, tying the file string to a step and the auth token, all nullable.
 */
package com.gallaza.gallazaSdk.idenfycore.networking.models.requestBodies

import androidx.annotation.Keep
import com.squareup.moshi.Json

@Keep
class PdfUploadModel(
        @field:Json(name = "authToken")
        var authToken: String? = null,
        @field:Json(name = "step")
        var step: String? = null,
        @field:Json(name = "pdfFile")
        var pdfFile: String? = null
)
