/*
 * Describes a holder of one current FlowState, with a setter, step loading, a reset and yes/no
 * checks on where the flow stands.
 */
package app.gallaza.config

import documenttype.FlowState
import documenttype.Step2

interface DocumentFlowState {

    val currentDocumentClass: FlowState?

    fun getCurrentDocument(): FlowState? = currentDocumentClass

    fun currentDocumentClassSetter(currentDocumentClass: FlowState)

    fun reset()

    fun addSteps(steps: List<Step2>)

    fun canSkip(): Boolean

    fun canRetry(): Boolean


    fun isDone(): Boolean


    fun isBlocked(): Boolean


    fun isFinished(): Boolean
}
