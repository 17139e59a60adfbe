// Stand-in for FaceTec's ID-scan result (com.facetec.sdk).
package com.facetec.sdk

/**
 * Carries an ID scan's status, bytes, images.
 */
class FaceTecIDScanResult(
    val status: FaceTecIDScanStatus,
    val idScan: ByteArray?,
    val frontImagesCompressedBase64: ArrayList<String> = ArrayList(),
    val backImagesCompressedBase64: ArrayList<String> = ArrayList(),
) {
    val idScanBase64: String
        get() = idScan?.let { android.util.Base64.encodeToString(it, android.util.Base64.NO_WRAP) } ?: ""
}
