// Stand-in for FaceTec's face-scan session result (com.facetec.sdk).
package com.facetec.sdk

class FaceTecSessionResult(
    val status: FaceTecSessionStatus,
    val sessionId: String,
    val faceScan: ByteArray = ByteArray(0),
    val auditTrailCompressedBase64: Array<String> = emptyArray(),
    val lowQualityAuditTrailCompressedBase64: Array<String> = emptyArray(),
) {
    val faceScanBase64: String
        get() = android.util.Base64.encodeToString(faceScan, android.util.Base64.NO_WRAP)
}
