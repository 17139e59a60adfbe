package app.liveness2

/**
 * A step wired up by a single call to execute.
 */
interface LivenessAction {

    /**
     * Executes the action.
     */
    fun execute()

}
