package app.melbevo

import signup.InlineSignUpViewState

/**
 * Any call throws IllegalStateException; pass it only where view-state updates never arrive.
 */
internal val ThrowingViewStateHandler: (InlineSignUpViewState) -> Unit = {
    throw IllegalStateException(
        "`InlineSignUpViewState` updates should not be received by `FormController`!",
    )
}
