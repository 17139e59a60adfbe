/*
 * Single-method contract; NavigateBackCommand implements it for back handling.
 */
package app.flow

interface RestartCommand {
    fun execute()
}
