/*
 * Callbacks for a waiting-response message and for expiry of the wait.
 */
package app.identification

interface ResponseListener {
    fun onWaitingResponse(response: String)
    fun onExpired()
}
