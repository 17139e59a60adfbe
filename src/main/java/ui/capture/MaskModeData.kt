/*
 * Holds a mode string and a mask string as a value with equality on both.
 */
package ui.capture

class MaskModeData(val mode: String, val mask: String) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MaskModeData) return false

        if (mode != other.mode) return false
        if (mask != other.mask) return false

        return true
    }

    /**
     * Mixes the mode hash then the mask hash with 31, consistent with equals.
     */
    override fun hashCode(): Int {
        var result = mode.hashCode()
        result = 31 * result + mask.hashCode()
        return result
    }

    override fun toString(): String {
        return "MaskModeData(mode=$mode, mask=$mask)"
    }
}
