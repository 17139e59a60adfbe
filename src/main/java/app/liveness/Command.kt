/*
 * Declares a single no-argument execute method for a command run only for its effect.
 */
package app.liveness

interface Command {
    fun execute()
}
