/*
 * Declares the start and stop hooks that bound when such a part is active.
 */
package state

/**
 * A part of the open screen that runs only while the activity is started.
 */
interface StartStopHolder {
    fun start()
    fun stop()
}
