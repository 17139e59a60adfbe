/*
 * Builds a two-button confirmation dialog through DialogBuilder and DialogResolver and shows it.
 * The negative button only dismisses the dialog. The positive button runs the restart command and
 * then dismisses. Each execute call builds a new dialog and overwrites the field, so onDestroy
 * dismisses only the latest one.
 */
package app.flow

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.ids.ResourceIds
import dialogs.DialogBuilder
import dialogs.DialogResolver
import dialogs.DialogShower

class RestartAuthenticationDialog(
    private val activity: AppCompatActivity,
    private val restartAndNavigateToIdentificationSessionInitialViewUseCase: RestartCommand
) : LifecycleCommand {

    var dialog: AlertDialog? = null
    val defaultListener: ((DialogInterface, Int) -> Unit) = { dialog, _ -> dialog.dismiss() }
    val restartListener: ((DialogInterface, Int) -> Unit) = { dialog, _ ->
        restartAndNavigateToIdentificationSessionInitialViewUseCase.execute()
        dialog.dismiss()
    }

    override fun execute() {
        dialog = DialogResolver.resolve(
            DialogBuilder.build(
                activity = activity,
                titleRes = ResourceIds.det_af_sdk_mob_error_confirm_interruption,
                messageRes = ResourceIds.det_af_sdk_mob_terminate_identification_question,
                negativeTextRes = ResourceIds.det_af_sdk_mob_return,
                positiveTextRes = ResourceIds.det_af_sdk_mob_restart,
                negativeListener = defaultListener,
                positiveListener = restartListener
            )
        )
        // If resolve yields null, nothing is shown, and the field no longer points at any earlier
        // dialog.
        dialog?.show()
        dialog?.let { DialogShower.show(it, activity) }
    }

    override fun onDestroy() {
        dialog?.dismiss()
    }
}
