/*
 * Declares a single no-argument execute operation for runnable flow steps.
 */
package app.flow

interface Action {
    fun execute()
}
