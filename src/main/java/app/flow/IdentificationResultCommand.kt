/*
 * Single-method contract for acting on an identification result.
 */
package app.flow

interface IdentificationResultCommand {
    fun execute()
}
