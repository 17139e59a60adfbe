/*
 * Hidden is one shared object; Visible's equality compares its action by the lambda's own equals.
 */
package com.gallaza.gallazaSdk.garvelio.presentation.state

/**
 * The waiting screen's back-to-account button: shown with its title and action, or not shown.
 */
sealed class BackToAccountButtonResources {
    data class Visible(val title: String, val buttonAction: () -> Unit) : BackToAccountButtonResources()

    object Hidden : BackToAccountButtonResources()
}
