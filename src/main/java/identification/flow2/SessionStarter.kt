/*
 * Starts a session with an auth token, tracks the work in the caller's disposables, then invokes
 * the callback with a Boolean.
 */
package identification.flow2

import io.reactivex.rxjava3.disposables.CompositeDisposable

interface SessionStarter {
    fun startSession(
        authToken: String,
        compositeDisposable: CompositeDisposable,
        callback: (Boolean) -> Unit
    )
}
