/*
 * A single-field holder that IdentificationSuspectedResultsViewResources carries for its button.
 */
package com.gallaza.gallazaSdk.api.ui

data class SuspectedResultsButtonResources(val suspectedResultsButton: SuspectedResultsButton)
