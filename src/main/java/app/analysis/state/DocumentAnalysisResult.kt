/*
 * Carries no data either way; callers only branch on which object arrived.
 */
package app.analysis.state

/**
 * Outcome of fetching the document's analysis: Success when the backend holds analysed data for
 * the front photo, Failure when it holds none.
 */
sealed class DocumentAnalysisResult {
    data object Success : DocumentAnalysisResult()
    data object Failure : DocumentAnalysisResult()
}
