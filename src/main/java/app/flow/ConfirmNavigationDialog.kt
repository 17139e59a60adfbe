/*
 * Shows a non-cancelable alert with one OK button that runs the navigation passed to show or, when
 * none was given, the restart command. The pending navigation sits in a field that show sets and
 * the shared OK listener reads, so each show replaces it. onDestroy dismisses only the most
 * recently created dialog.
 */
package app.flow

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.ids.ExtraResourceIds
import app.ids.ResourceIds
import dialogs.DialogShower

class ConfirmNavigationDialog(
    private val activity: AppCompatActivity,
    private val restartAndNavigateToIdentificationSessionInitialViewUseCase: RestartCommand
) : NavigationDialogPresenter {

    var dialog: AlertDialog? = null
    private var pendingNavigation: (() -> Unit)? = null
    /**
     * The restart runs only when pendingNavigation is null: invoke returns Unit, which is
     * non-null, so the elvis right side is skipped whenever a navigation is set.
     */
    val okListener: ((DialogInterface, Int) -> Unit) = { dialog, _ ->
        pendingNavigation?.invoke() ?: restartAndNavigateToIdentificationSessionInitialViewUseCase.execute()
        dialog.dismiss()
    }

    override fun show(customNavigation: (() -> Unit)?) {
        // Returning before pendingNavigation is overwritten keeps the first caller's navigation
        // for the dialog already on screen.
        if (dialog?.isShowing == true) return
        pendingNavigation = customNavigation

        dialog = AlertDialog.Builder(activity, ExtraResourceIds.Theme_AlertDialogCustom).apply {
            setTitle(ResourceIds.det_af_sdk_mob_identification_navigation_title)
            setMessage(ResourceIds.det_af_sdk_mob_identification_navigation_desc)
            setPositiveButton(android.R.string.ok, okListener)
        }.create()
        dialog?.setCancelable(false)
        dialog?.show()
        dialog?.let { DialogShower.show(it, activity) }
    }

    override fun onDestroy() {
        dialog?.dismiss()
    }
}
