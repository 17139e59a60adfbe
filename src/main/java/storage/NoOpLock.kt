package storage

/**
 * A no-op lock implementation used to disable locking behavior.
 * <br>
 * This object is a `LockStrategy` implementation that has no effect on the locking mechanism.
 * Calling `lock()` and `unlock()` will do nothing, effectively bypassing any locking logic.
 */
internal object NoOpLock : LockStrategy {

    /**
     * Returns at once, so there is no mutual exclusion between threads.
     */
    override fun lock() {
        // No operation
    }

    /**
     * Nothing is tracked, so this may be called without a matching lock().
     */
    override fun unlock() {
        // No operation
    }
}
