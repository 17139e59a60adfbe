/*
 * Lays out a full-screen waiting view for a manual review, while the caller's composable slots
 * draw every piece of content. The compose function reads each value from one resources object and
 * passes it to its matching slot in a fixed top-to-bottom order: title, description, two review
 * cards, then a bottom group holding the duration text, the timer and an optional back button.
 * This code sets only the background, spacing and alignment; how each piece looks is up to the
 * slots.
 */
package app.waiting.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import app.ids.ColorRes
import kotlinx.coroutines.flow.StateFlow
import com.gallaza.gallazaSdk.api.ui.ManualReviewingGarveLioStatusWaitingComposeViewResources
import com.gallaza.gallazaSdk.garvelio.presentation.state.BackToAccountButtonResources

object ManualReviewingGarveLioStatusWaitingComposableBase {

    /**
     * Each slot receives exactly one field of resources, so a caller changes appearance by
     * swapping a lambda rather than editing this layout.
     */
    @Composable
    fun compose(
        resources: ManualReviewingGarveLioStatusWaitingComposeViewResources,
        manualReviewingWaitingStatusViewTitle:    @Composable (viewResourcesTitle: String) -> Unit,
        manualReviewingWaitingStatusViewDescription:     @Composable (viewResourcesDescriptionHtml: String) -> Unit,
        manualReviewingWaitingStatusViewAutomatedReviewBox: @Composable (viewResourcesAutomatedReviewBoxTitle: String) -> Unit,
        manualReviewingWaitingStatusViewManualReviewBox: @Composable (viewResourcesManualReviewBoxTitle: String) -> Unit,
        manualReviewingWaitingStatusViewWaitingDurationTitle: @Composable (viewResourcesDescriptionTime: String) -> Unit,
        manualReviewingWaitingStatusViewWaitingTimerBox:     @Composable (listenerResourcesTime: StateFlow<String>) -> Unit,
        manualReviewingWaitingStatusViewBackToAccountButton: @Composable (viewResourcesBackToAccountButtonResources: BackToAccountButtonResources) -> Unit
    ) {
        // The Box fills both dimensions so the background colour covers the whole screen, not just
        // the area the content occupies.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .background(colorResource(ColorRes.background))
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                manualReviewingWaitingStatusViewTitle(
                    resources.title
                )
                Spacer(modifier = Modifier.height(16.dp))
                manualReviewingWaitingStatusViewDescription(
                    resources.description
                )
                Spacer(modifier = Modifier.height(32.dp))
                manualReviewingWaitingStatusViewAutomatedReviewBox(
                    resources.firstCardTitle
                )
                Spacer(modifier = Modifier.height(4.dp))
                manualReviewingWaitingStatusViewManualReviewBox(
                    resources.secondCardTitle
                )
                // The weighted spacer takes the height left over after the fixed items above,
                // which pushes the footer column down toward the bottom edge.
                Spacer(modifier = Modifier.weight(1f))
                Column(
                    modifier = Modifier.padding(
                        start = 16.dp,
                        top = 0.dp,
                        end = 16.dp,
                        bottom = 32.dp
                    ),
                    verticalArrangement = Arrangement.Bottom,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    manualReviewingWaitingStatusViewWaitingDurationTitle(
                        resources.durationDescription
                    )
                    // The timer slot gets the StateFlow itself rather than its current value, so
                    // collecting it and redrawing as the text changes is left to the slot.
                    manualReviewingWaitingStatusViewWaitingTimerBox(
                        resources.time
                    )
                    // When the button is Hidden, neither the button nor its 8dp spacer is emitted,
                    // so the timer stays directly above the 32dp bottom padding.
                    when (resources.backToAccountButtonResources) {
                        BackToAccountButtonResources.Hidden -> Unit
                        is BackToAccountButtonResources.Visible -> {
                            Spacer(modifier = Modifier.height(8.dp))
                            // The slot is called only for the Visible case, although its parameter
                            // is typed as the base BackToAccountButtonResources.
                            manualReviewingWaitingStatusViewBackToAccountButton(resources.backToAccountButtonResources)
                        }
                    }
                }
            }
        }
    }
}
