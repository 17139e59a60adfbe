/*
 * Shows a non-cancelable alert dialog inflated from the alert_dialog layout and dismisses it on
 * destroy.
 */
package app.liveness

import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.ids.R

class LivenessAlertDialog(
    private val activity: AppCompatActivity,
    private val layoutInflater: LayoutInflater
) : LivenessAlert {
    override var dialog: AlertDialog? = null
    override fun execute() {
        // A dialog that is already showing is kept, so repeated calls never stack dialogs. A
        // dismissed dialog is replaced by a newly built one.
        if (dialog?.isShowing == true) {
            return
        }
        val dialogBuilder = AlertDialog.Builder(
            activity,
            R.style.AlertDialogTheme
        )
        val customLayout: View = layoutInflater.inflate(R.layout.alert_dialog, null)
        dialogBuilder.setView(customLayout)

        dialog = dialogBuilder.create()
        dialog?.setCancelable(false)
        dialog?.show()
    }

    override fun onDestroy() {
        dialog?.dismiss()
    }
}
