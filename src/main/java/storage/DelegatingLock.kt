package storage

import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

/**
 * A lock implementation that delegates its operations to an underlying [Lock] object.
 * This class implements the [LockStrategy] interface and provides basic locking mechanisms.
 * It can be used as a base class for more complex locking strategies.
 *
 * Protected access to the [lock] allows custom subclasses to implement lock behaviors
 * while delegating the actual locking and unlocking logic to the provided lock object.
 *
 * @property lock The [Lock] object to which this class will delegate lock operations.
 */
internal open class DelegatingLock(
    protected val lock: Lock = ReentrantLock()
) : LockStrategy {

    override fun lock() {
        // Blocks with no timeout and no cancellation check, unlike CancellableLock.
        lock.lock()
    }

    override fun unlock() {
        // With the default ReentrantLock, this must run on the locking thread, or
        // IllegalMonitorStateException is thrown.
        lock.unlock()
    }
}
