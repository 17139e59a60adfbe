/*
 * Binds SchedulerProvider to RxJava's shared I/O thread pool for blocking work and to the Android
 * main-thread scheduler for handling results.
 */
package gallaza.support

import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

class DefaultSchedulerProvider : SchedulerProvider {
    override fun ioScheduler(): Scheduler {
        return Schedulers.io()
    }

    override fun mainScheduler(): Scheduler {
        return AndroidSchedulers.mainThread()
    }
}
