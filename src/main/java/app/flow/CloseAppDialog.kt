/*
 * Builds and shows an exit-confirmation dialog for the identification flow. The confirm action
 * either posts a face-submit event, when the flow settings report additional support, or closes
 * the SDK; the dismiss action only dismisses the dialog.
 */
package app.flow

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import dialogs.DialogBuilder
import dialogs.DialogResolver
import dialogs.DialogShower
import events.Event
import app.ids.ResourceIds
import app.gallaza.viewmodel.GallazaMainViewModel

internal class CloseAppDialog(
    private val activity: AppCompatActivity,
    private val mainViewModel: GallazaMainViewModel
) : Command {

    /**
     * Set by execute; reading it before the first execute throws because it is lateinit.
     */
    lateinit var closeAppAlertDialog: AlertDialog

    val confirmListener: (DialogInterface, Int) -> Unit = { _, _ ->
        if (mainViewModel.flowSettingsStore?.isAdditionalSupportAvailable() == true) {
            mainViewModel.faceSubmitLiveData.value = Event(true)
        } else {
            mainViewModel.closeSdk()
        }
    }

    val dismissListener: (DialogInterface, Int) -> Unit = { dialog, _ ->
        dialog.dismiss()
    }

    override fun execute() {
        closeAppAlertDialog = DialogResolver.resolve(
            DialogBuilder.build(
                activity,
                ResourceIds.EXIT_IDENTIFICATION_SCREEN_TITLE,
                ResourceIds.EXIT_IDENTIFICATION_SCREEN_TEXT,
                ResourceIds.CAMERA_PERMISSIONS_ALERT_TITLE,
                ResourceIds.ALERT_ERROR_DIALOG_POSITIVE_BUTTON_TEXT,
                dismissListener,
                confirmListener
            )
        )
        closeAppAlertDialog.show()
        DialogShower.show(closeAppAlertDialog, activity)
    }
}
