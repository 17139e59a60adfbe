/*
 * Turns a FaceTec session result into a non-cancelable alert. FaceTecStatusHelper maps the status
 * to a message resource, which is shown under a generic error title with one OK button. The click
 * goes through handleDialogClick to handleDialogAction, which uses only the parent value passed
 * with the result to decide whether to start the check again. The controller is fetched from the
 * provider at click time, not when the dialog is built.
 */
package app.flow

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import app.ids.ColorRes
import app.ids.ExtraResourceIds
import app.ids.ResourceIds
import com.facetec.sdk.FaceTecSessionResult
import com.gallaza.gallazaSdk.liveness.idcheck.presentation.models.ZoomIdCheckInitializationParentVC
import facetecui.FaceTecStatusHelper
import app.zoom.ZoomIdCheckUseCaseProvider

/**
 * Shows an error dialog for a FaceTec result; on OK, some parent screens also start the check again.
 */
internal class ZoomErrorDialogPresenter(
    private val activity: AppCompatActivity,
    private val zoomIdCheckUseCaseProvider: ZoomIdCheckUseCaseProvider
) : ZoomSessionResultHandler {

    private fun handleDialogClick(zoomIdCheckInitializationParentVC: ZoomIdCheckInitializationParentVC, dialog: DialogInterface, which: Int) {
        handleDialogAction(zoomIdCheckInitializationParentVC, dialog)
    }


    private fun handleDialogAction(zoomIdCheckInitializationParentVC: ZoomIdCheckInitializationParentVC, dialog: DialogInterface) {
        // GarveLio, SplashScreen and CountrySelection start the check again before dismissing:
        // those screens started it themselves and have no button that starts it. DocumentsSelection
        // and ConfirmationView only dismiss. Any other parent gets no action here.
        when (zoomIdCheckInitializationParentVC) {
            ZoomIdCheckInitializationParentVC.DocumentsSelection -> { dialog.dismiss() }

            ZoomIdCheckInitializationParentVC.GarveLio -> {
                // startZoomIdCheck runs before dismiss, so the new check is requested while this
                // dialog is still on screen.
                zoomIdCheckUseCaseProvider.zoomIdCheckController.startZoomIdCheck(zoomIdCheckInitializationParentVC)
                dialog.dismiss()
            }

            ZoomIdCheckInitializationParentVC.SplashScreen -> {
                zoomIdCheckUseCaseProvider.zoomIdCheckController.startZoomIdCheck(zoomIdCheckInitializationParentVC)
                dialog.dismiss()
            }

            ZoomIdCheckInitializationParentVC.ConfirmationView -> { dialog.dismiss() }

            ZoomIdCheckInitializationParentVC.CountrySelection -> {
                zoomIdCheckUseCaseProvider.zoomIdCheckController.startZoomIdCheck(zoomIdCheckInitializationParentVC)
                dialog.dismiss()
            }

            else -> {}
        }
    }

    override fun handleResult(
        zoomSessionResult: FaceTecSessionResult,
        zoomIdCheckInitializationParentVC: ZoomIdCheckInitializationParentVC
    ) {
        val status = zoomSessionResult.status
        val statusMessageRes = FaceTecStatusHelper.messageResId(status)

        val builder = AlertDialog.Builder(activity, ExtraResourceIds.Theme_AlertDialogCustom)
        // Ids are resolved to strings through the activity's resources; a message id unknown to
        // them would make getString throw Resources.NotFoundException.
        builder.setTitle(activity.resources.getString(ResourceIds.det_af_sdk_mob_error_generic_book_title))
        builder.setMessage(activity.resources.getString(statusMessageRes))
        builder.setPositiveButton(activity.resources.getString(ResourceIds.det_af_sdk_mob_ok)) { dialog, which ->
            handleDialogClick(zoomIdCheckInitializationParentVC, dialog, which)
        }
        builder.create().apply {
            show()
            // getButton returns null until the dialog has been shown, which is why the color is
            // applied after show(). The safe call skips it if the button is still absent.
            setCancelable(false)
            getButton(AlertDialog.BUTTON_POSITIVE)?.setTextColor(ContextCompat.getColor(activity, ColorRes.alert_dialog_positive_button_text))
        }
    }
}
