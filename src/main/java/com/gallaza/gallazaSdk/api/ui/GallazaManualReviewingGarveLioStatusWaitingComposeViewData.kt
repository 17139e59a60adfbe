package com.gallaza.gallazaSdk.api.ui

/**
 * What a manual-review waiting composable receives: the SDK's skeletons and the screen's texts
 * and states.
 */
data class GallazaManualReviewingGarveLioStatusWaitingComposeViewData(
    val bases: GallazaComposeBases,
    val resources: ManualReviewingGarveLioStatusWaitingComposeViewResources
)
