// Stand-in for FaceTec's face-scan processor (com.facetec.sdk): the app's side of a session.
package com.facetec.sdk

interface FaceTecFaceScanProcessor {
    fun processSessionWhileFaceTecSDKWaits(
        sessionResult: FaceTecSessionResult?,
        faceScanResultCallback: FaceTecFaceScanResultCallback?
    )
}
