/*
 * Declares a single execute method taking no arguments and returning nothing.
 */
package app.flow

interface ExecutableAction {
    fun execute()
}
