// Stand-in for FaceTec's face-scan result callback (com.facetec.sdk): how the app ends a session.
package com.facetec.sdk

interface FaceTecFaceScanResultCallback {
    fun succeed()
    fun cancel()
    fun retry()
    fun proceedToNextStep(scanResultBlob: String): Boolean
}
