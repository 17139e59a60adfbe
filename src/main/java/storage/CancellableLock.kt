package storage

import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

/**
 * A cancellable lock that wraps around an underlying [lock] implementation and periodically checks
 * for cancellation while attempting to acquire the lock. If the lock is interrupted, the
 * [InterruptedException] is passed to the [interruptedExceptionHandler].
 *
 * @property checkCancelled A callback to periodically check if the operation should be cancelled.
 * @property interruptedExceptionHandler A callback to handle interruptions when trying to acquire the lock.
 */
internal class CancellableLock(
    lock: Lock,
    private val checkCancelled: Runnable,
    private val interruptedExceptionHandler: (InterruptedException) -> Unit
) : DelegatingLock(lock) {

    /**
     * Wraps a fresh ReentrantLock, so the owning thread can lock it again while already holding
     * it.
     */
    constructor(checkCancelled: Runnable, interruptedExceptionHandler: (InterruptedException) -> Unit) :
        this(ReentrantLock(), checkCancelled, interruptedExceptionHandler)

    /**
     * Attempts to acquire the lock, retrying every 50 milliseconds.
     * <br>
     * If the lock is not acquired, this method will check for cancellation
     * using [checkCancelled] and continue trying to acquire the lock.
     * If the lock is successfully acquired, or an [InterruptedException] occurs,
     * the process terminates.
     */
    override fun lock() {
        try {
            // Waits in 50 ms slices so that checkCancelled runs between attempts; if it throws,
            // the exception leaves lock() with the lock not held.
            while (!lock.tryLock(50, TimeUnit.MILLISECONDS)) {
                checkCancelled.run()
            }
        } catch (e: InterruptedException) {
            // Interruption is handed to the handler instead of propagating, and lock() then
            // returns without the lock held unless the handler throws.
            interruptedExceptionHandler.invoke(e)
        }
    }
}
