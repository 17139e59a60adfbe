/*
 * Single-method command contract for running a callback action.
 */
package app.flow

interface CallbackCommand {
    fun execute()
}
