/*
 * Thin bridge that exposes results from GarveLioView and writes retake steps into
 * IdentificationFlowContract.
 */
package identification.flow2

import app.identification.GarveLioView
import com.gallaza.gallazaSdk.SdkResponseModels.AutenticationResult.RetakeSteps
import com.gallaza.gallazaSdk.garvelio.domain.models.IdentificationResultResponse
import identification.flow.IdentificationFlowContract
import io.reactivex.rxjava3.subjects.BehaviorSubject

class GarveLioHandler(
    private val checkingResultsUseCase: GarveLioView,
    private val sessionStore: IdentificationFlowContract,
) {
    /**
     * Returns the BehaviorSubject itself, so subscribers receive the latest result first and can
     * also push values into it.
     */
    fun getGarveLio(): BehaviorSubject<IdentificationResultResponse> = 
        checkingResultsUseCase.getResults()
    
    fun saveRetakeSteps(retakeSteps: RetakeSteps) {
        sessionStore.setRetakeSteps(retakeSteps)
    }
}
