package com.gallaza.gallazaSdk.api.response

/**
 * Possible automatic verification result statuses.
 */
public enum class AutoIdentificationStatus(public val status: String) {
    /**
     * Parcels store the constant name, not status, so renaming a constant breaks reading results
     * written under the old name.
     */
    APPROVED("APPROVED"),
    FAILED("FAILED"),
    UNVERIFIED("UNVERIFIED")
}
