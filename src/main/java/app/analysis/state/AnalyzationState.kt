/*
 * A run reports Started first, then StepsReady with the FlowState to apply, or Empty when nothing
 * changes.
 */
package app.analysis.state

import documenttype.FlowState

/**
 * Progress of the document analysis that follows the first photo: started, finished with the
 * document's new steps, or finished with nothing to change.
 */
sealed class AnalyzationState {
    data object Started : AnalyzationState()
    class StepsReady(val flowState: FlowState) : AnalyzationState()
    data object Empty : AnalyzationState()
}
