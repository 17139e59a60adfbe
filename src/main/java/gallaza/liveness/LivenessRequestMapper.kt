/*
 * Converts FaceTec session results into the payloads sent onward: an enrollment model for a face
 * scan and a JSON object for an ID scan. Both methods are stateless and take the external database
 * reference ID from the caller.
 */
package gallaza.liveness

import com.facetec.sdk.FaceTecIDScanResult
import com.facetec.sdk.FaceTecSessionResult
import com.gallaza.gallazaSdk.liveness.idcheck.data.models.LivenessEnrollmentModel
import org.json.JSONException
import org.json.JSONObject

object LivenessRequestMapper {

    fun toLivenessEnrollmentModel(
        zoomSessionResult: FaceTecSessionResult,
        externalDatabaseRefID: String,
        authToken: String
    ): LivenessEnrollmentModel =
        LivenessEnrollmentModel(
            authToken,
            zoomSessionResult.sessionId,
            zoomSessionResult.faceScanBase64,
            zoomSessionResult.auditTrailCompressedBase64,
            zoomSessionResult.lowQualityAuditTrailCompressedBase64[0],
            externalDatabaseRefID
        )

    fun toIdScanJson(zoomIDScanResult: FaceTecIDScanResult, externalDatabaseRefID: String): JSONObject {
        val idScanBase64 = zoomIDScanResult.idScanBase64
        val frontImagesCompressedBase64 = zoomIDScanResult.frontImagesCompressedBase64
        val backImagesCompressedBase64 = zoomIDScanResult.backImagesCompressedBase64

        val json = JSONObject()
        try {
            json.put("externalDatabaseRefID", externalDatabaseRefID)
            json.put("idScan", idScanBase64)

            // Each image key is added only when images exist, and only the first image is used, so
            // an empty list leaves the key out.
            if (frontImagesCompressedBase64.isNotEmpty())
                json.put("idScanFrontImage", frontImagesCompressedBase64[0])

            if (backImagesCompressedBase64.isNotEmpty())
                json.put("idScanBackImage", backImagesCompressedBase64[0])
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return json
    }
}
