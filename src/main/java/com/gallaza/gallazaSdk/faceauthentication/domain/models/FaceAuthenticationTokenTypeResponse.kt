package com.gallaza.gallazaSdk.faceauthentication.domain.models

import androidx.annotation.Keep
import com.squareup.moshi.Json

/**
 * Every field is nullable and needs handling when absent; only autoCapture defaults to false
 * instead of null. detectionTypes is a MutableList, so consumers can change the parsed list in
 * place.
 */
@Keep
class FaceAuthenticationTokenTypeResponse(

    /**
     * type
     */
    @Json(name = "type")
    var type: String? = null,

    /**
     * method
     */
    @Json(name = "method")
    var method: String? = null,

    /*Key word used by API to identify scan algorithm*/
    @Json(name = "detectionTypes")
    var detectionTypes: MutableList<String>? = null,

    /* Defines, that sdk UI-s can be fully customized*/
    @Json(name = "isSdkFullCustomization")
    var isSdkFullCustomization: Boolean? = null,

    /* Defines, that sdk UI-s can be white labeled*/
    @Json(name = "isSdkWhiteLabeled")
    var isSdkWhiteLabeled: Boolean? = null,

    /* Environmental variable, meaning sandbox or production*/
    @Json(name = "environment")
    var environment: String? = null,

    /* Log issues to sentry*/
    @Json(name = "logSentry")
    var logSentry: Boolean? = null,

    /* Client facing, defines if face capture jobs may automatically capture frames or not*/
    @Json(name = "autoCapture")
    var autoCapture: Boolean? = false

)
