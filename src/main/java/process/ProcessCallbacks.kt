/*
 * Groups two listener types: one reports loading, failure and completion, the other hands over an
 * error as a Throwable.
 */
package process

/**
 * Callbacks through which a running process (such as the liveness session) reports its progress
 * and its errors to the screen that hosts it.
 */
interface ProcessCallbacks {
    interface Listener {
        fun onLoading()
        fun onFailure()
        fun onComplete()
    }

    interface ErrorListener {
        fun onError(errorResponse: Throwable)
    }
}
