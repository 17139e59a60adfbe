// Stand-in for FaceTec's ID-scan status (com.facetec.sdk).
package com.facetec.sdk

enum class FaceTecIDScanStatus {
    SUCCESS,
}
