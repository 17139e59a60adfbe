/*
 * A single-method contract implemented by actions such as cancelling identification.
 */
package identification.flow2

interface IdentificationAction {
    fun execute()
}
