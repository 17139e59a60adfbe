/*
 * Supplies a callback for inline signup view-state updates that throws IllegalStateException on
 * any call, so an unexpected update surfaces immediately.
 */
package app.melbevo

import com.stripe.android.link.ui.inline.InlineSignupViewState

internal val ThrowingViewStateHandler: (InlineSignupViewState) -> Unit = {
    throw IllegalStateException(
        "`InlineSignUpViewState` updates should not be received by `FormController`!",
    )
}
