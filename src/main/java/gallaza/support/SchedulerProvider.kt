package gallaza.support

import io.reactivex.rxjava3.core.Scheduler

/**
 * Keeping the I/O and main-thread schedulers separate lets either be replaced, e.g. in tests.
 */
interface SchedulerProvider {
    fun ioScheduler(): Scheduler
    fun mainScheduler(): Scheduler

    val ioScheduler: Scheduler
        get() = ioScheduler()

    val mainScheduler: Scheduler
        get() = mainScheduler()

    /** Where a request runs: the I/O scheduler. */
    fun subscribeScheduler(): Scheduler = ioScheduler()

    /** Where a request's result is handled: the main thread. */
    fun observeScheduler(): Scheduler = mainScheduler()
}

