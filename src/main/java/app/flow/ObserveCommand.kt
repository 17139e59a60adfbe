/*
 * Single-method contract for attaching an observer.
 */
package app.flow

interface ObserveCommand {
    fun execute()
}
