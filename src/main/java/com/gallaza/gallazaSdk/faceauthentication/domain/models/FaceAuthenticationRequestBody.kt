/*
 * Carries a session token, a session token field, a face scan, audit trail images and a
 * low-quality audit trail image as a JSON body; Moshi writes each property under the key named in
 * its Json annotation.
 */
package com.gallaza.gallazaSdk.faceauthentication.domain.models

import androidx.annotation.Keep
import com.squareup.moshi.Json

/**
 * Keep stops the shrinker from removing or renaming this class and its members, and every property
 * defaults to null so an empty instance can be filled in afterwards.
 */
@Keep
class FaceAuthenticationRequestBody(

    /**
     * token of the session
     */
    @Json(name = "token")
    var token: String? = null,

    /**
     * sessionToken
     */
    @Json(name = "sessionToken")
    var sessionToken: String? = null,

    /**
     * faceScan
     */
    @Json(name = "faceScan")
    var faceScan: String? = null,

    /**
     * auditTrail
     */
    @Json(name = "auditTrail")
    var auditTrail: Array<String>? = null,

    /* Low quality audit trail image*/
    @Json(name = "lowQualityAuditTrailImage")
    var lowQualityAuditTrailImage: String? = null
)
