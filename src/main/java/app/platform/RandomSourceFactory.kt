/*
 * Creates a new ThreadLocalRandomSource on every call, to serve as the default IntRandomSource.
 */
package app.platform

import app.random.IntRandomSource
import app.random.ThreadLocalRandomSource

object RandomSourceFactory {
    /**
     * The source that IntRandomSource's shared instance delegates to: one Random per thread.
     */
    fun defaultRandom(): IntRandomSource = ThreadLocalRandomSource()
}
