/*
 * Gives the positive and negative buttons the same colour from alert_dialog_positive_button_text.
 * Before show, getButton gives null, and the safe calls make this a no-op.
 */
package dialogs

import android.content.Context
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import app.ids.ColorRes

/**
 * Colours the buttons of a dialog that is showing; buttons exist only once it is shown.
 */
object DialogShower {
    fun show(dialog: AlertDialog, activity: Context) {
        val color = ContextCompat.getColor(activity, ColorRes.alert_dialog_positive_button_text)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.setTextColor(color)
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE)?.setTextColor(color)
    }
}
