/*
 * Declares a single no-argument execute method run when an error is to be handled.
 */
package app.liveness

interface ErrorAction {
    fun execute()
}
