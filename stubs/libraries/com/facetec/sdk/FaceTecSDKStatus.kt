// Stand-in for FaceTec's SDK status (com.facetec.sdk): the statuses the code reads, and those the
// stand-in reports.
package com.facetec.sdk

enum class FaceTecSDKStatus {
    NEVER_INITIALIZED,
    INITIALIZED,
    KEY_EXPIRED_OR_INVALID,
    DEVICE_LOCKED_OUT,
}
