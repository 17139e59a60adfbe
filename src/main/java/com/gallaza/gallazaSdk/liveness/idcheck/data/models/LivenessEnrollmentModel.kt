/*
 * Carries enrollment data under matching JSON keys: auth and session tokens, a face scan, an audit
 * trail, a low-quality audit image and an external reference ID.
 */
package com.gallaza.gallazaSdk.liveness.idcheck.data.models

import androidx.annotation.Keep
import com.squareup.moshi.Json

/**
 * Only auditTrail holds several values, as Array<String>.
 */
@Keep
class LivenessEnrollmentModel(
    @Json(name = "authToken")
    var authToken: String? = null,

    @Json(name = "sessionToken")
    var sessionToken: String? = null,

    @Json(name = "faceScan")
    var faceScan: String? = null,

    @Json(name = "auditTrail")
    var auditTrail: Array<String>? = null,

    @Json(name = "lowQualityAuditTrailImage")
    var lowQualityAuditTrailImage: String? = null,

    @Json(name = "externalDatabaseRefID")
    var externalDatabaseRefID: String? = null
)
