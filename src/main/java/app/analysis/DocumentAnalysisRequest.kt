/*
 * Contract for a request whose execution emits document analysis results as an RxJava Observable.
 */
package app.analysis

import app.analysis.state.DocumentAnalysisResult
import io.reactivex.rxjava3.core.Observable

interface DocumentAnalysisRequest {
    fun execute(): Observable<DocumentAnalysisResult>
}
