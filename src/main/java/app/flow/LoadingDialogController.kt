/*
 * Shows a non-cancelable loading dialog each time the view model's close event reports Idle, and
 * cancels it when the host is destroyed. attach must be called to start observing, and onDestroy
 * only affects a dialog that has already been shown.
 */
package app.flow

import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.markers.StateMarker
import resources.R
import app.gallaza.viewmodel.GallazaMainViewModel

/**
 * Shows a loading dialog when the observed state becomes Idle and cancels it
 * on destroy.
 */
internal class LoadingDialogController(private val gallazaMainViewModel: GallazaMainViewModel) : ActivityLifecycleHandler {

    /**
     * Holds only the most recently built dialog: a second Idle emission replaces the reference,
     * and onDestroy cancels that one.
     */
    var dialog: AlertDialog? = null

    override fun attach(activity: AppCompatActivity) {
        gallazaMainViewModel.sdkCloseEvent().observe(activity) { status ->
            if (status == StateMarker.Idle) {
                showLoadingDialog(activity)
            }
        }
    }

    private fun showLoadingDialog(activity: AppCompatActivity) {
        val builder = AlertDialog.Builder(activity, R.style.GallazaAlertDialogTheme)
        val dialogLayout: View = activity.layoutInflater.inflate(R.layout.gallaza_loading_view, null)

        builder.setView(dialogLayout)

        dialog = builder.create()
        dialog?.setCancelable(false)

        dialog?.show()
    }

    override fun onDestroy() {
        dialog?.cancel()
    }
}
