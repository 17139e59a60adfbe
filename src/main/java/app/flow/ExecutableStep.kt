/*
 * Declares one no-argument execute method whose result is Unit.
 */
package app.flow

interface ExecutableStep {
    fun execute()
}
