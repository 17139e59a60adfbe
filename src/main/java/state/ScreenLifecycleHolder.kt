/*
 * Declares a pair of hooks, onStart and onStop, for a part of the open screen.
 */
package state

/**
 * A part of the open screen that follows the activity's start and stop.
 */
interface ScreenLifecycleHolder {
    fun onStart()
    fun onStop()
}
