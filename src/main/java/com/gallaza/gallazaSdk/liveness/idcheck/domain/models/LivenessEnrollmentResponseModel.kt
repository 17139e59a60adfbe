/*
 * Models an enrollment reply: success and processed flags, a scan result blob, whether the flow
 * can continue or retry, and error details.
 */
package com.gallaza.gallazaSdk.liveness.idcheck.domain.models

import androidx.annotation.Keep
import com.gallaza.gallazaSdk.SdkResponseModels.AutenticationResult.ErrorMessage
import com.squareup.moshi.Json

/**
 * errorMessage is parsed as a nested ErrorMessage object, while errorIdentifier stays a plain
 * string.
 */
@Keep
class LivenessEnrollmentResponseModel(
    @Json(name = "success")
    var success: Boolean? = null,

    @Json(name = "wasProcessed")
    var wasProcessed: Boolean? = null,

    @Json(name = "scanResultBlob")
    var scanResultBlob: String? = null,

    @Json(name = "canContinue")
    var canContinue: Boolean? = null,

    @Json(name = "canRetry")
    var canRetry: Boolean? = null,

    @Json(name = "errorIdentifier")
    var errorIdentifier: String? = null,

    @Json(name = "errorMessage")
    var errorMessage: ErrorMessage? = null
)
