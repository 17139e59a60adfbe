/*
 * Static float helpers fold the varargs left to right with maxOf or minOf, so a single argument is
 * returned unchanged.
 */
package app.util.ordering

/**
 * Min and Max for Comparing elements.
 */
open class MinMax : ComparableBase() {
    companion object {
        @JvmStatic
        fun maxOfFloats(a: Float, vararg other: Float): Float {
            var result = a
            for (value in other) {
                result = maxOf(result, value)
            }
            return result
        }

        @JvmStatic
        fun <T : Comparable<T>> maxOfPair(a: T, b: T) = if (a < b) b else a

        @JvmStatic
        fun minOfFloats(a: Float, vararg other: Float): Float {
            var result = a
            for (value in other) {
                result = minOf(result, value)
            }
            return result
        }
    }
}
