/*
 * Declares a single execute method with no parameters or result.
 */
package app.flow

interface ExecutableTask {
    fun execute()
}
