/*
 * Binds the shared liveness alert to two view-model streams for the activity's lifecycle.
 * Identification result events show or dismiss the alert, and every progress event shows it.
 */
package app.liveness

import androidx.appcompat.app.AppCompatActivity
import app.alerts.AlertEvent
import events.EventObserver
import app.gallaza.viewmodel.GallazaMainViewModel

internal class ObserveStateAction(
    private val activity: AppCompatActivity,
    private val gallazaMainViewModel: GallazaMainViewModel,
    private val livenessIdCheckAlertUseCase: LivenessAlert
) : Command {
    /**
     * Each call registers another pair of observers. Repeated Show or progress events do not stack
     * dialogs, because the alert skips showing while its dialog is already visible.
     */
    override fun execute() {
        gallazaMainViewModel.identificationResultLiveData.observe(
            activity, EventObserver {
                when (it) {
                    AlertEvent.Dismiss -> livenessIdCheckAlertUseCase.dialog?.dismiss()
                    AlertEvent.Show -> livenessIdCheckAlertUseCase.execute()
                }
            }
        )
        // The ID check's loading (its licence) shows the same alert, until it completes or fails.
        gallazaMainViewModel.progressEvents().observe(activity, EventObserver { livenessIdCheckAlertUseCase.execute() })
    }
}
