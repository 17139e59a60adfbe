// Stand-in for FaceTec's ID-scan processor (com.facetec.sdk): the app's side of an ID scan.
package com.facetec.sdk

interface FaceTecIDScanProcessor {
    fun processIDScanWhileFaceTecSDKWaits(
        idScanResult: FaceTecIDScanResult?,
        idScanResultCallback: FaceTecIDScanResultCallback?
    )
}
