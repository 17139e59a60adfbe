/*
 * Builds and shows two non-cancelable AlertDialogs on the host activity: a camera confirmation
 * dialog with continue and retake actions, and a response dialog whose details text comes from the
 * result view model. Each dialog is kept in a nullable field. A show call while that dialog is
 * still visible returns early, and dismissDialogs can close both. Every button handler dismisses
 * its dialog before calling the caller's callback. The retake path also asks the main view model's
 * back-action use case which activity action to run first.
 */
package ui.animation2

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import com.gallaza.gallazaSdk.camerasession.commoncamerasession.domain.model.event.HandleBackActionFromCameraSessionEnum
import com.gallaza.gallazaSdk.core.presentation.view.GallazaMainActivity
import identification.viewmodel.IdentificationViewModel
import app.ids.IdRes
import app.ids.LayoutRes
import app.ids.ResourceIds
import ids.StringRes
import app.gallaza.viewmodel.GallazaMainViewModel
import app.view.setClickListener

internal class DialogManager(
    gallazaMainViewModel: GallazaMainViewModel,
    resultViewModel: IdentificationViewModel,
    layoutInflater: LayoutInflater,
    activity: AppCompatActivity,
) {

    private val mainViewModel: GallazaMainViewModel
    private val resultViewModel: IdentificationViewModel
    private val layoutInflater: LayoutInflater
    private val activity: AppCompatActivity

    /**
     * Assigned by showCameraDialog each time it builds a new dialog and null until the first call;
     * read by the already-showing guard and by dismissDialogs.
     */
    private var cameraDialog: AlertDialog? = null
    private var responseDialog: AlertDialog? = null

    init {
        mainViewModel = gallazaMainViewModel
        this.resultViewModel = resultViewModel
        this.layoutInflater = layoutInflater
        this.activity = activity
    }

    /**
     * Skips a dialog that was never created.
     */
    fun dismissDialogs() {
        cameraDialog?.dismiss()
        responseDialog?.dismiss()
    }

    fun showCameraDialog(
        continueButtonCallback: () -> Unit,
        retakeButtonCallback: () -> Unit
    ) {
        // Keeps a repeated call from stacking a second dialog over a visible one; a dismissed
        // dialog falls through and is rebuilt with fresh callbacks.
        if (cameraDialog?.isShowing == true) {
            return
        }

        val builder = AlertDialog.Builder(activity, ResourceIds.alertDialog)
        // Inflated without a parent because the dialog supplies the container through setView
        // below.
        val view: View = layoutInflater.inflate(LayoutRes.cameraDialog, null)
        val pictureTakenHeader: TextView = view.findViewById(IdRes.pictureTakenHeader)
        val retakePhotoHeader: TextView = view.findViewById(IdRes.retakePhotoHeader)
        val continueButton: Button = view.findViewById(IdRes.continueButton)
        val retakePhotoButton: AppCompatImageView = view.findViewById(IdRes.retakePhotoButton)
        pictureTakenHeader.text = activity.getString(StringRes.cameraDialogHeader)
        retakePhotoHeader.text = activity.getString(StringRes.cameraDialogDetails)

        // Dismisses first, so the callback runs with the dialog already closed.
        continueButton.setClickListener {
            cameraDialog?.dismiss()
            continueButtonCallback.invoke()
        }

        // Order is: dismiss, run the activity action chosen by the back-action result, then the
        // caller's retake callback.
        retakePhotoButton.setClickListener {
            cameraDialog?.dismiss()

            // The result of the back action decides which activity action runs
            when (mainViewModel.handleCameraSessionBackActionUseCase.execute()) {
                // Both branches cast the host activity, which throws unless it is an
                // GallazaMainActivity.
                HandleBackActionFromCameraSessionEnum.CloseSDK -> {
                    (activity as GallazaMainActivity).cameraPermissions.execute()
                }
                else -> {
                    (activity as GallazaMainActivity).frameProcessor.execute()
                }
            }
            // Runs after the activity action, whichever branch was taken.
            retakeButtonCallback.invoke()
        }

        builder.setView(view)
        cameraDialog = builder.create()
        // Not cancelable, so back press or an outside tap leaves it open; only the dialog's
        // buttons close it.
        cameraDialog?.setCancelable(false)
        cameraDialog?.show()
    }

    fun showResponseDialog(
        response: String,
        continueButtonCallback: () -> Unit
    ) {
        if (responseDialog?.isShowing == true) {
            return
        }

        val builder = AlertDialog.Builder(activity, ResourceIds.alertDialog)
        val view: View = layoutInflater.inflate(LayoutRes.resultsDialog, null)
        val text1: TextView = view.findViewById(IdRes.text1)
        val nonJsonResultsText: TextView = view.findViewById(IdRes.nonJsonResultsText)
        val dialogButton: Button = view.findViewById(IdRes.dialogButton)
        text1.text = activity.getString(StringRes.responseDialogHeader)
        // The !! throws if no current document is set; the selected country is null when
        // gallazaFlowManager is null.
        nonJsonResultsText.text =
            resultViewModel.buildDetailsText(activity, response, mainViewModel.currentDocumentStore.getCurrentDocument()!!.getDocumentTypeData().getEnum(), mainViewModel.gallazaFlowManager?.getSelectedCountry())
        dialogButton.text = activity.getString(StringRes.continueText)

        dialogButton.setClickListener {
            responseDialog?.dismiss()
            continueButtonCallback.invoke()
        }


        builder.setView(view)
        // Replaces the reference to any earlier response dialog, which dismissDialogs then no
        // longer reaches.
        responseDialog = builder.create()
        responseDialog?.setCancelable(false)
        responseDialog?.show()
    }
}
