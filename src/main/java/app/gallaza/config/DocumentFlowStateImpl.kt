/*
 * Holds one FlowState set from outside and forwards every query and change to it; each check maps
 * to one FlowState predicate.
 */
package app.gallaza.config

import androidx.compose.runtime.internal.StabilityInferred
import documenttype.FlowState
import documenttype.Step2

@StabilityInferred(parameters = 0)
internal class DocumentFlowStateImpl : DocumentFlowState {
    override var currentDocumentClass: FlowState? = null
        private set

    override fun currentDocumentClassSetter(currentDocumentClass: FlowState) {
        this.currentDocumentClass = currentDocumentClass
    }

    /**
     * All five checks use !!, so calling any of them before currentDocumentClassSetter throws
     * NullPointerException.
     */
    override fun canSkip(): Boolean = currentDocumentClass!!.hasNextNonFaceStep()

    override fun canRetry(): Boolean = currentDocumentClass!!.isNextFaceStep()

    override fun isDone(): Boolean = currentDocumentClass!!.isNonCaptureStep()

    override fun isBlocked(): Boolean = currentDocumentClass!!.isPastLastStep()

    override fun isFinished(): Boolean = currentDocumentClass!!.isNotFaceStep()

    override fun reset() {
        // Advances the held state rather than clearing it, and does nothing while none is set.
        currentDocumentClass?.advance()
    }

    override fun addSteps(steps: List<Step2>) {
        currentDocumentClass?.reset(steps.toMutableList())
    }
}
