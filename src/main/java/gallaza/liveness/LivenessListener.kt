/*
 * Callbacks through which a liveness session reports loading, failure, errors and completion.
 */
package gallaza.liveness

interface LivenessListener {
    fun onComplete()
    fun onFailure()
    fun onError(errorResponse: Throwable)
    fun onLoading()
}
