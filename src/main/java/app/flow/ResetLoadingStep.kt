/*
 * Declares one parameterless step that a reset sequence runs.
 */
package app.flow

interface ResetLoadingStep {

    fun execute()
}
