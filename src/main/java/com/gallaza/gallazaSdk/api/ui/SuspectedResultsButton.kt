/*
 * Screens match on the two cases; Hidden is one shared object, and Visible's equality compares its
 * action by the lambda's own equals.
 */
package com.gallaza.gallazaSdk.api.ui

/**
 * The suspected-results screen's button: shown with its title and action, or not shown at all.
 */
sealed class SuspectedResultsButton {
    data class SuspectedResultsButtonVisible(val buttonTitle: String, val buttonAction: () -> Unit) :
        SuspectedResultsButton()

    object SuspectedResultsButtonHidden : SuspectedResultsButton()
}
