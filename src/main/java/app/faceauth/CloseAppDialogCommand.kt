/*
 * Shows a confirmation dialog that asks whether to abandon the face-authentication process. The
 * negative button only closes the dialog and leaves the process running. The positive button calls
 * the activity's CallbacksDeliveryUseCase, which cancels on the backend and finishes the activity
 * with an EXIT result. The activity given to the constructor must be a FaceAuthenticationActivity,
 * because the exit listener casts it when the button is tapped.
 */
package app.faceauth

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.flow.Command
import app.ids.R
import com.gallaza.gallazaSdk.faceauthentication.view.FaceAuthenticationActivity
import dialogs.DialogBuilder
import dialogs.DialogResolver
import dialogs.DialogShower

class CloseAppDialogCommand(private val activity: AppCompatActivity) : Command {

    /**
     * Assigned only in execute, so reading it before execute has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var closeAppAlertDialog: AlertDialog

    val dismissClickListener: (DialogInterface, Int) -> Unit = { dialog: DialogInterface, _: Int ->
        dialog.dismiss()
    }

    // Cancels the authentication on the backend, then closes the activity.
    val exitClickListener: (DialogInterface, Int) -> Unit = { _: DialogInterface, _: Int ->
        (activity as FaceAuthenticationActivity).callbacksDeliveryUseCase.cancelAuthenticationAndExit()
    }

    override fun execute() {
        // The two listeners are passed in the same order as the no and yes labels, so "no" only
        // closes the dialog and "yes" exits.
        val dialogBuilder = DialogBuilder.build(
            activity,
            R.string.faceauth_dialog_cancel_process_title,
            R.string.faceauth_dialog_cancel_process_message,
            R.string.core_generic_button_no,
            R.string.core_generic_button_yes,
            dismissClickListener,
            exitClickListener
        )

        closeAppAlertDialog = DialogResolver.resolve(dialogBuilder)
        closeAppAlertDialog.show()
        DialogShower.show(closeAppAlertDialog, activity)
    }
}
