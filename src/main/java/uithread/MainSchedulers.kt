/*
 * Returns RxAndroid's main thread scheduler.
 */
package uithread

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Scheduler

object MainSchedulers {
    fun mainThread(): Scheduler = AndroidSchedulers.mainThread()
}
