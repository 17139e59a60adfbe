/*
 * Holds a private Boolean flag, false initially, exposed through isEnabled().
 */
package flags

object FlagHolder {
    private var enabled: Boolean = false

    @JvmStatic
    fun isEnabled(): Boolean = enabled
}
