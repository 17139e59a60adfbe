/*
 * Gives each thread its own java.util.Random, so calls from different threads never share one
 * generator.
 */
package app.random

import java.util.Random

class ThreadLocalRandomSource : BaseRandomSource() {
    private val randomHolder = RandomHolder()
    override val random: Random
        get() {
            return randomHolder.get()
        }

    /**
     * initialValue runs on a thread's first get, so each thread's Random is created only when that
     * thread first needs it.
     */
    private class RandomHolder : ThreadLocal<Random>() {
        override fun initialValue(): Random {
            return Random()
        }
    }
}
