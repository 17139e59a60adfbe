/*
 * Holds the skipWaitingForResults JSON flag bound by Moshi, false by default; @Keep retains the
 * class through code shrinking.
 */
package com.gallaza.gallazaSdk.garvelio.domain.models

import androidx.annotation.Keep
import com.squareup.moshi.Json

@Keep
class StartProcessingResponseModel(
    @Json(name = "skipWaitingForResults") var skipWaitingForResults: Boolean = false
)
