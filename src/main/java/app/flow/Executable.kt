/*
 * Contract for an action run through a single argument-free execute call.
 */
package app.flow

interface Executable {

    fun execute()
}
