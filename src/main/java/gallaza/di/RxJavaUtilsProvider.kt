/*
 * Returns a new DefaultSchedulerProvider on every call; the class and method are open, so a
 * subclass can return other schedulers.
 */
package gallaza.di

import gallaza.support.DefaultSchedulerProvider
import gallaza.support.SchedulerProvider

/**
 * Hands GallazaDependencies the schedulers its Rx chains run on: I/O work off the main thread,
 * results on it.
 */
open class RxJavaUtilsProvider {
    open fun provideRxJavaUtils(): SchedulerProvider = DefaultSchedulerProvider()
}
