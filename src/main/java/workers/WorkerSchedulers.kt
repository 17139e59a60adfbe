/*
 * Returns RxJava's io scheduler for blocking background work.
 */
package workers

import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.schedulers.Schedulers

object WorkerSchedulers {
    fun background(): Scheduler = Schedulers.io()
}
