/*
 * Holds shared timeout and attempt settings; timeoutMs is mutable, process-wide.
 */
package gallaza.support

object TimeoutConfig {
    val DEFAULT_TIMEOUT_MS = 1200

    var timeoutMs = 1000
    const val MAX_ATTEMPTS = 8
}
