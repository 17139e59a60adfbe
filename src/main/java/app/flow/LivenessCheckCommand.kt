/*
 * Single-method contract; LivenessResultObserver implements it to watch loading.
 */
package app.flow

interface LivenessCheckCommand {
    fun execute()
}
