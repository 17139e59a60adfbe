/*
 * Contract for delivering an SDK success and cancelling pending delivery.
 */
package app.flow

interface SuccessEventHandler {
    fun execute()
    fun onDestroy()
}
