package app.gallaza.flow

import documenttype.FlowState

/**
 * Receives a document type once it is chosen and ready to be submitted.
 */
interface DocumentListener {
    /**
     * Handles document flow step when document is available.
     */
    fun onDocumentReady(document: FlowState)
}
