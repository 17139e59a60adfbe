/*
 * Wraps a CountDownLatch so that, once it has counted down to zero, it can be swapped for a fresh
 * latch with the original count, letting one object gate repeated rounds.
 */
package net.talriria.android.idlive.face.common.concurrent

import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

import net.talriria.android.idlive.face.common.annotaions.InternalNonStableClass

/**
 * See [CountDownLatch](java.util.concurrent.CountDownLatch) documentation
 */
@InternalNonStableClass
class ResettableCountDownLatch(private val initialCount: Int) {
    /**
     * Declared as var so resetIfCountZero can replace it; the other members act on whichever
     * instance is current.
     */
    private var countDownLatch = CountDownLatch(initialCount)

    fun await() {
        countDownLatch.await()
    }

    fun countDown() {
        countDownLatch.countDown()
    }

    val count: Long
        get() = countDownLatch.count

    fun resetIfCountZero() {
        synchronized(countDownLatch) {
            // The latch is replaced only at zero, so waiters on the old latch have already been
            // released and later await calls block on the new one.
            if (countDownLatch.count == 0L) countDownLatch = CountDownLatch(initialCount)
        }
    }

    fun await(timeout: Long, unit: TimeUnit?): Boolean =
        countDownLatch.await(timeout, unit)
}
