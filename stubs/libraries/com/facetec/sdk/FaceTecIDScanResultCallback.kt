// Stand-in for FaceTec's ID-scan result callback (com.facetec.sdk).
package com.facetec.sdk

interface FaceTecIDScanResultCallback {
    fun cancel()
    fun proceedToNextStep(scanResultBlob: String?): Boolean
}
