/*
 * Keeps its text in its own field, returned as is by message().
 */
package app.errors

/** An error whose text the logger also sends as an event of its own. */
open class LoggableException(private val text: String) : Exception(text) {
    fun message(): String = text
}
