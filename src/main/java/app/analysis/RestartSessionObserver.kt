/*
 * Watches the main view model's document capture result for the activity's lifecycle and runs the
 * restart command only on Restart; Active and Finished are received but do nothing. Each call to
 * execute adds another observer.
 */
package app.analysis

import androidx.appcompat.app.AppCompatActivity
import app.flow.RestartCommand
import app.gallaza.viewmodel.GallazaMainViewModel
import app.event.SessionState
import events.EventObserver

internal class RestartSessionObserver(
    private val activity: AppCompatActivity,
    private val gallazaMainViewModel: GallazaMainViewModel,
    private val restartAndNavigateToIdentificationSessionInitialViewUseCase: RestartCommand
) : Action {
    override fun execute() {
        gallazaMainViewModel.documentCaptureResultLiveData.observe(activity, EventObserver {
            when (it) {
                SessionState.Active -> {

                }
                SessionState.Finished -> {

                }
                SessionState.Restart -> restartAndNavigateToIdentificationSessionInitialViewUseCase.execute()
            }
        })

    }
}
