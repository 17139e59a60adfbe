/*
 * Callback contract through which a document analysis run reports each state change to its caller.
 */
package app.analysis

import app.analysis.state.AnalyzationState

interface AnalyzationStateListener {
    fun onStateChanged(documentAnalyzationState: AnalyzationState)
}
