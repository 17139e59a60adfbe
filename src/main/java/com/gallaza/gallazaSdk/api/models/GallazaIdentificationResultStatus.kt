/*
 * Pairs an identification status with its processing result state, and data-class equality
 * compares both.
 */
package com.gallaza.gallazaSdk.api.models

import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaIdentificationStatus

data class GallazaIdentificationResultStatus(
    val gallazaIdentificationStatus: GallazaIdentificationStatus,
    val gallazaProcessingResultState: GallazaProcessingResultState
)
