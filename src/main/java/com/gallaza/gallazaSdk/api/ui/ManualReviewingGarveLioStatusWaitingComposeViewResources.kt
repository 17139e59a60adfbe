package com.gallaza.gallazaSdk.api.ui

import kotlinx.coroutines.flow.StateFlow
import com.gallaza.gallazaSdk.garvelio.presentation.state.BackToAccountButtonResources
import com.gallaza.gallazaSdk.garvelio.presentation.state.ManualWaitingScreenState

/**
 * Texts of the manual-review waiting screen, with the waiting state and the remaining-time text
 * as they change.
 */
data class ManualReviewingGarveLioStatusWaitingComposeViewResources(
    val title: String,
    val description: String,
    val durationDescription: String,
    val firstCardTitle: String,
    val secondCardTitle: String,
    val waitingState: StateFlow<ManualWaitingScreenState>,
    val time: StateFlow<String>,
    val backToAccountButtonResources: BackToAccountButtonResources
)
