package storage

/**
 * Interface for managing locking mechanisms with a strategy-based approach.
 * This interface defines basic locking operations that can be implemented in
 * different ways, such as blocking locks, cancellable locks, or no-op locks.
 */
internal interface LockStrategy {

    /**
     * Acquires the lock, potentially blocking the calling thread
     * until the lock is successfully acquired.
     */
    fun lock()

    /**
     * Releases the lock, allowing other threads to acquire the lock.
     */
    fun unlock()

    /**
     * A factory for creating different types of [DelegatingLock] implementations.
     * This class provides a method for creating lock instances based on the provided
     * cancellation strategy and exception handler.
     */
    companion object LockFactory {

        /**
         * Creates a lock based on the provided cancellation check and interrupted exception handler.
         *
         * If both [cancellationCheck] and [interruptedExceptionHandler] are non-null,
         * a [CancellableLock] will be created, which is capable of handling cancellation
         * and interruption during the locking process.
         * <br>
         * If either parameter is null, a default [DelegatingLock] will be returned.
         *
         * @param cancellationCheck A Runnable that checks whether the operation should be cancelled.
         *   This callback will be invoked periodically while attempting to acquire the lock.
         * @param interruptedExceptionHandler A callback that handles InterruptedExceptions during
         *   lock acquisition attempts.
         * @return A [DelegatingLock] instance, either a [CancellableLock] or a default [DelegatingLock].
         */
        internal fun createLock(
            cancellationCheck: Runnable?,
            interruptedExceptionHandler: ((InterruptedException) -> Unit)?
        ): DelegatingLock {
            // A CancellableLock is built only when both callbacks are given; if either is null,
            // the plain DelegatingLock blocks with no cancellation checks. Each call wraps a new
            // ReentrantLock, so code that must exclude each other has to share one returned
            // instance. NoOpLock is never returned from here.
            return if (cancellationCheck != null && interruptedExceptionHandler != null) {
                // If both the cancellation check and interrupted exception handler are provided,
                // create a CancellableLock to handle cancellation and interruption during locking.
                CancellableLock(cancellationCheck, interruptedExceptionHandler)
            } else {
                // Otherwise, use the default DelegatingLock.
                DelegatingLock()
            }
        }
    }
}
