/*
 * Single-method command contract; BackNavigationCommand implements it for back handling.
 */
package app.flow

interface ActionCommand {
    fun execute()
}
