/*
 * Single-method contract; LivenessSessionLauncher implements it to set up liveness.
 */
package app.flow

interface StartLivenessCommand {
    fun execute()
}
