/*
 * Implements both nextInt calls by forwarding to whatever java.util.Random a subclass exposes.
 */
package app.random

import java.util.Random

abstract class BaseRandomSource : IntRandomSource() {
    override fun nextInt(): Int {
        return random.nextInt()
    }

    override fun nextInt(until: Int): Int {
        return random.nextInt(until)
    }

    /**
     * Read on every call, so a subclass may return a different instance each time.
     */
    abstract val random: Random
}
