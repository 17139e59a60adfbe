/*
 * BehaviorSubject replays the latest identifier to each new subscriber, so a screen that
 * subscribes after store still sees it; before any store, subscribers get nothing.
 */
package errorstore

import io.reactivex.rxjava3.subjects.BehaviorSubject

/**
 * Holds the identifier of the last error that ended the flow; the error screens observe it.
 */
class ErrorStore {
    val errorMessage: BehaviorSubject<String> = BehaviorSubject.create()

    fun store(identifier: String) {
        errorMessage.onNext(identifier)
    }
}
