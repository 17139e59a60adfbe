package com.gallaza.gallazaSdk.api.ui

/**
 * Texts and actions of the suspected-results screen.
 */
data class IdentificationSuspectedResultsViewResources(
    val titleDescription: String,
    val descriptionResources: SuspectedResultsDescriptionResources,
    val suspectedResultsButtonResources: SuspectedResultsButtonResources
)
