/*
 * Request body for a liveness attempt: tokens, the face scan, an audit trail array and attempt
 * metadata. Each field is nullable with a null default, so callers set only what they have.
 */
package com.gallaza.gallazaSdk.idenfycore.networking.models.requestBodies

import androidx.annotation.Keep
import com.squareup.moshi.Json

@Keep
class LivenessCheck(
        @field:Json(name = "authToken") var authToken: String? = null,
        @field:Json(name = "sessionToken") var sessionToken: String? = null,
        @field:Json(name = "faceScan") var faceScan: String? = null,
        @field:Json(name = "auditTrail") var auditTrail: Array<String>? = null,
        @field:Json(name = "lowQualityAuditTrailImage") var lowQualityAuditTrailImage: String? = null,
        @field:Json(name = "attempt") var attempt: Int? = null,
        @field:Json(name = "externalDatabaseRefID") var externalDatabaseRefID: String? = null
) {
    /**
     * Prints only authToken, sessionToken and faceScan (labelled faceMap), leaving the audit trail
     * and the other fields out of the string.
     */
    override fun toString(): String {
        return "LivenessCheck{" +
                "authToken='" + authToken +
                "'sessionToken='" + sessionToken + '\'' +
                ", faceMap='" + faceScan + '\'' +
                '}'
    }
}
