package gallaza.support

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * io() is an unbounded cached thread pool, and mainThread() posts to the Android main looper.
 */
class DefaultSchedulerProvider : SchedulerProvider {
    override fun ioScheduler(): Scheduler {
        return Schedulers.io()
    }

    override fun mainScheduler(): Scheduler {
        return AndroidSchedulers.mainThread()
    }
}
