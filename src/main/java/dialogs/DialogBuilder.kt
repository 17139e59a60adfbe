/*
 * Returns the builder, not a dialog, so the caller can still add to it; DialogResolver creates the
 * dialog, and DialogShower colours its buttons once it is shown.
 */
package dialogs

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import app.ids.ExtraResourceIds

/**
 * Builds the SDK's two-button alert: a title, a message, a negative and a positive button.
 */
object DialogBuilder {
    /**
     * The custom alert theme from ExtraResourceIds is always applied. Each listener gets the
     * dialog and the button code that AlertDialog passes to click handlers.
     */
    fun build(
        activity: Context,
        titleRes: Int,
        messageRes: Int,
        negativeTextRes: Int,
        positiveTextRes: Int,
        negativeListener: (DialogInterface, Int) -> Unit,
        positiveListener: (DialogInterface, Int) -> Unit
    ): AlertDialog.Builder =
        AlertDialog.Builder(activity, ExtraResourceIds.Theme_AlertDialogCustom)
            .setTitle(titleRes)
            .setMessage(messageRes)
            .setNegativeButton(negativeTextRes, negativeListener)
            .setPositiveButton(positiveTextRes, positiveListener)
}
