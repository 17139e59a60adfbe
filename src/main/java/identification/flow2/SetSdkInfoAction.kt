package identification.flow2

/**
 * SessionStarterImpl calls execute() once a started session succeeds.
 */
interface SetSdkInfoAction {
    fun execute()
}
