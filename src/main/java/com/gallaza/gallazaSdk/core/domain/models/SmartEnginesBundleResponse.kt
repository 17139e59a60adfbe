package com.gallaza.gallazaSdk.core.domain.models

import androidx.annotation.Keep
import com.squareup.moshi.Json

/**
 * Whether the backend holds a recognition bundle for the country, and where to download it.
 */
@Keep
class SmartEnginesBundleResponse(
    @field:Json(name = "exists") val exists: Boolean,
    @field:Json(name = "url") val url: String?
)
