package errorstore

import io.reactivex.rxjava3.subjects.BehaviorSubject

/**
 * The identifier of the last error the session ended in; whoever shows errors subscribes to
 * errorMessage and receives each stored identifier.
 */
class ErrorStore {
    val errorMessage: BehaviorSubject<String> = BehaviorSubject.create()

    fun store(identifier: String) {
        errorMessage.onNext(identifier)
    }
}
