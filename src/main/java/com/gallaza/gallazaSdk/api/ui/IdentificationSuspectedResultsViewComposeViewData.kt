package com.gallaza.gallazaSdk.api.ui

/**
 * What a suspected-results composable receives: the SDK's skeletons and the screen's texts and
 * actions.
 */
data class IdentificationSuspectedResultsViewComposeViewData(
    val bases: GallazaComposeBases,
    val resources: IdentificationSuspectedResultsViewResources
)
