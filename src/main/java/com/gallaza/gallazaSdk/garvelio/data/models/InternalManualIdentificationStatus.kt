/*
 * Lists manual identification states, each carrying a status string equal to its constant name.
 */
package com.gallaza.gallazaSdk.garvelio.data.models

enum class InternalManualIdentificationStatus(val status: String) {
    INACTIVE("INACTIVE"),
    WAITING("WAITING"),
    APPROVED("APPROVED"),
    FAILED("FAILED"),
    SUSPECTED("SUSPECTED")

}
