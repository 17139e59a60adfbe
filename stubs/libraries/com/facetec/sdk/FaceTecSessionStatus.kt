// Stand-in for FaceTec's session status (com.facetec.sdk): the statuses the code reads, and the one
// the stand-in session ends with.
package com.facetec.sdk

enum class FaceTecSessionStatus {
    SESSION_COMPLETED_SUCCESSFULLY,
    SESSION_UNSUCCESSFUL,
    INITIALIZATION_NOT_COMPLETED,
    CAMERA_PERMISSION_DENIED,
    CONTEXT_SWITCH,
    LOCKED_OUT,
    NON_PRODUCTION_MODE_KEY_INVALID,
}
