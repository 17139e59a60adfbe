/*
 * Holds version integers, tests them against a fixed runtime version via the inherited check, and
 * reads one from a stream as a count then that many big-endian ints.
 */
package app.binary.metadata

import java.io.DataInputStream
import java.io.InputStream

class BinaryVersion(vararg numbers: Int) : kotlin.reflect.jvm.internal.impl.metadata.deserialization.BinaryVersion(*numbers) {

    fun isCompatibleWithRuntime(): Boolean {
        return isCompatibleTo(RUNTIME_VERSION)
    }

    companion object {
        @JvmField
        val RUNTIME_VERSION = BinaryVersion(1, 0, 7)

        @JvmField
        val EMPTY = BinaryVersion()

        // Reads a count followed by that many version components.
        fun readVersion(inputStream: InputStream): BinaryVersion {

            val input = DataInputStream(inputStream)
            val numbers: MutableList<Int> = ArrayList()
            val length = input.readInt()
            // Ints 3,1,0,7 yield (1,0,7); a count of zero or less reads nothing.
            for (i in 1..length) {
                numbers.add(input.readInt())
            }
            return BinaryVersion(*numbers.toIntArray())
        }
    }
}
