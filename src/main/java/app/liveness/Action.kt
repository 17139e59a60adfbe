/*
 * Declares a single no-argument execute method for an action run only for its effect.
 */
package app.liveness

interface Action {
    fun execute()
}
