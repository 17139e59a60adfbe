/*
 * Command contract with an execute step and a teardown hook.
 */
package app.flow

interface LifecycleCommand {
    fun execute()
    fun onDestroy()
}
