package com.gallaza.gallazaSdk.api.response

/**
 * Possible manual verification result statuses.
 */
public enum class ManualIdentificationStatus(public val status: String) {
    /**
     * Parcels carry name, so renaming a constant breaks reading results written under the old
     * name.
     */
    APPROVED("APPROVED"),
    FAILED("FAILED"),
    WAITING("WAITING"),
    INACTIVE("INACTIVE")
}
