/*
 * Contract for starting a document analysis that reports its progress to a given state listener.
 */
package app.analysis

interface DocumentAnalysisRunner {

    fun run(listener: AnalyzationStateListener)
}
