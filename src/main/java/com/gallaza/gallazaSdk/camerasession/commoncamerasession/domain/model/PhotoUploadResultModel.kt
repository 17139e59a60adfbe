/*
 * Holds a photo upload result mapped by Moshi from the JSON keys given in each @Json annotation.
 */
package com.gallaza.gallazaSdk.camerasession.commoncamerasession.domain.model

import androidx.annotation.Keep
import com.gallaza.gallazaSdk.SdkResponseModels.AutenticationResult.ErrorMessage
import com.squareup.moshi.Json

@Keep
class PhotoUploadResultModel(
    @Json(name = "success")
    var success: Boolean,
    @Json(name = "canContinue")
    var canContinue: Boolean? = null,
    @Json(name = "canRetry")
    var canRetry: Boolean? = null,
    @Json(name = "errorMessage")
    var errorMessage: ErrorMessage? = null,
    @Json(name = "requestValid")
    var requestValid: Boolean? = null,
    @Json(name = "errorIdentifier")
    var errorIdentifier: String? = null,

    var isImageUploaded: Boolean? = null
)
