/*
 * Defines the logging contract: identify the user, record named events, report exceptions.
 */
package app.logging

interface AppLogger {

    fun setUser(token: String)

    fun logEvent(event: String, message: String)

    fun logException(exception: Throwable)
}
