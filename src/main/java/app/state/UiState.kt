/*
 * DocumentUpdated wraps the changed FlowState and, being a plain class, compares by identity;
 * Reset carries nothing.
 */
package app.state

import documenttype.FlowState

/**
 * What the document screens show after the analysis changed the document: the updated document,
 * or the state before any analysis.
 */
sealed class UiState {
    class DocumentUpdated(val document: FlowState) : UiState()
    data object Reset : UiState()
}
