/*
 * Holds one process-wide timeout, 4000 ms until set otherwise; a set value applies to every later
 * read.
 */
package timeouts

/**
 * How long the document angle detector waits for one model before reporting a model timeout.
 */
object ModelTimeOutSettings {
    private var modelTimeOutMs: Long = 4000L

    fun setModelTimeOutMs(timeOutMs: Long) {
        modelTimeOutMs = timeOutMs
    }

    fun getModelTimeOutMs(): Long = modelTimeOutMs
}
