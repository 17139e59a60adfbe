/*
 * Module-internal singleton with one method per log level plus a tagged variant; every body is
 * empty, so calls produce no output.
 */
package util.log

internal object Logger {
    fun verbose(msg: String) {
    }

    fun logWithTag(tag: String, msg: String) {
    }

    fun debug(msg: String) {
    }

    fun info(msg: String) {
    }

    fun warn(msg: String) {
    }

    fun error(msg: String) {
    }
}
