/*
 * Bundles the skeletons into one value that the view data carries; its only skeleton is the
 * manual-review waiting one, the same object for every instance.
 */
package com.gallaza.gallazaSdk.api.ui

import app.waiting.compose.ManualReviewingGarveLioStatusWaitingComposableBase

/**
 * The SDK's screen skeletons, handed to a host composable with the view data so that it can lay
 * out its own parts in the SDK's order and spacing.
 */
class GallazaComposeBases {
    val manualReviewingGarveLioStatusWaiting: ManualReviewingGarveLioStatusWaitingComposableBase =
        ManualReviewingGarveLioStatusWaitingComposableBase
}
