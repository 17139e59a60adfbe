/*
 * Declares a source of random integers; its companion SharedRandomSource is itself a source and
 * forwards both calls to one instance from RandomSourceFactory.defaultRandom.
 */
package app.random

import app.platform.RandomSourceFactory
import java.io.Serializable

abstract class IntRandomSource {
    abstract fun nextInt(): Int

    abstract fun nextInt(until: Int): Int

    // Delegates every call to the platform's default random source.
    companion object SharedRandomSource : IntRandomSource(), Serializable {
        /**
         * Created once, when the companion initializes, and then shared by every caller of the
         * companion.
         */
        private val shared: IntRandomSource = RandomSourceFactory.defaultRandom()

        override fun nextInt(): Int {
            return shared.nextInt()
        }

        override fun nextInt(until: Int): Int {
            return shared.nextInt(until)
        }
    }
}
