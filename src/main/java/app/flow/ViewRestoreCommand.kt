package app.flow

/**
 * Parameterless command that rebuilds the view after state restoration.
 */
interface ViewRestoreCommand {
    fun execute()
}
