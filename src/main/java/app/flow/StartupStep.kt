/*
 * Declares one parameterless action run during startup.
 */
package app.flow

interface StartupStep {

    fun execute()
}
