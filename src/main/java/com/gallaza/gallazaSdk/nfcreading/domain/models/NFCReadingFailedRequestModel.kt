package com.gallaza.gallazaSdk.nfcreading.domain.models

import androidx.annotation.Keep
import com.squareup.moshi.Json

/**
 * Request body for failed NFC reading status
 *
 */
@Keep
class NFCReadingFailedRequestModel(
    @field:Json(name = "authToken") val authToken: String? = null,
    @field:Json(name = "status") val status: String? = null,
)
