/*
 * Process-wide singleton holding one nullable string, null until set and overwritten on each set.
 */
package garvelio

object SharedValueHolder {
    private var sharedValue: String? = null

    fun getSharedValue(): String? {
        return sharedValue
    }

    fun setSharedValue(value: String?) {
        sharedValue = value
    }
}
