/*
 * Single-method contract that lets callers trigger an action without knowing it.
 */
package app.flow

interface Command {
    fun execute()
}
