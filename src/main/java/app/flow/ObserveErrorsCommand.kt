/*
 * Attaches a lifecycle-bound observer to the view model's error stream that discards each value,
 * keeping the stream observed while the activity is active.
 */
package app.flow

import androidx.appcompat.app.AppCompatActivity
import app.gallaza.viewmodel.GallazaMainViewModel

internal class ObserveErrorsCommand(
    private val activity: AppCompatActivity,
    private val gallazaMainViewModel: GallazaMainViewModel
) : ObserveCommand {

    override fun execute() {
        // Errors are observed without any further handling here
        gallazaMainViewModel.gallazaError().observe(activity) { error -> Unit }
    }

}
