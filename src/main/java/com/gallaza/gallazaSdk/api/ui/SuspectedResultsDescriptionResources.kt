/*
 * Holds the description text, support email and click handler for the suspected-results
 * description.
 */
package com.gallaza.gallazaSdk.api.ui

data class SuspectedResultsDescriptionResources(val description: String,  val supportEmail: String,  val onClickAction: () -> Unit)
