package gallaza.support

import io.reactivex.rxjava3.core.Scheduler

/**
 * Keeping the I/O and main-thread schedulers separate lets either be replaced, e.g. in tests.
 */
interface SchedulerProvider {
    fun ioScheduler(): Scheduler
    fun mainScheduler(): Scheduler
}
