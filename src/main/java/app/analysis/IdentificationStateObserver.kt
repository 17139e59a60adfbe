/*
 * Binds the main view model's analysis warnings to the activity's lifecycle and turns each state
 * into a view model call: an empty analysis cancels it, ready steps update the document with their
 * flow state, and a start marks analysis in progress. Each call to execute adds another observer.
 */
package app.analysis

import androidx.appcompat.app.AppCompatActivity
import app.gallaza.viewmodel.GallazaMainViewModel
import events.EventObserver
import app.analysis.state.AnalyzationState

internal class IdentificationStateObserver(private val activity: AppCompatActivity, private val gallazaMainViewModel: GallazaMainViewModel) :
    Command {
    override fun execute() {
        gallazaMainViewModel.analysisWarning().observe(activity, EventObserver {
            when (it) {
                AnalyzationState.Empty -> {
                    gallazaMainViewModel.cancelDocumentAnalysis()
                }
                is AnalyzationState.StepsReady -> {
                    gallazaMainViewModel.updateDocument(it.flowState)
                }
                // A started analysis only marks the analysis in progress. The document state is left
                // as it is.
                AnalyzationState.Started -> gallazaMainViewModel.setAnalysisInProgress(true)
            }
        })
    }
}
