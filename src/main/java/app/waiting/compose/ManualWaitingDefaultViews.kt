/*
 * Fills the waiting skeleton's slots with the SDK's prebuilt composables and the screen's
 * resources; the skeleton's compose decides their placement and order.
 */
package app.waiting.compose

import androidx.compose.runtime.Composable
import com.gallaza.gallazaSdk.api.ui.GallazaManualReviewingGarveLioStatusWaitingComposeViewData

/**
 * The SDK's own manual-review waiting screen, shown when the host supplies none: the skeleton
 * filled with the default parts.
 */
object ManualWaitingDefaultViews {

    /**
     * Being composable, it can only be called from composition, such as a ComposeView's content.
     */
    @Composable
    fun ManualWaitingDefaultContent(data: GallazaManualReviewingGarveLioStatusWaitingComposeViewData) {
        // Each slot gets a fixed lambda from ComposableSingletons, and only the resources come
        // from the data, so changing the default look means editing those lambdas.
        data.bases.manualReviewingGarveLioStatusWaiting.compose(
            resources = data.resources,
            manualReviewingWaitingStatusViewTitle = ComposableSingletons.titleLambda,
            manualReviewingWaitingStatusViewDescription = ComposableSingletons.descriptionLambda,
            manualReviewingWaitingStatusViewAutomatedReviewBox = ComposableSingletons.firstCardLambda,
            manualReviewingWaitingStatusViewManualReviewBox = ComposableSingletons.firstCardLambda,
            manualReviewingWaitingStatusViewWaitingDurationTitle = ComposableSingletons.waitingDurationLambda,
            manualReviewingWaitingStatusViewWaitingTimerBox = ComposableSingletons.timeStateLambda,
            manualReviewingWaitingStatusViewBackToAccountButton = ComposableSingletons.backToAccountButtonLambda
        )
    }
}
