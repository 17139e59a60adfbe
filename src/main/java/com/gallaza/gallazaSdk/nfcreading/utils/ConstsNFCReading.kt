/*
 * Compile-time constants for NFC reading delays, a timeout, a retry limit and timer intervals.
 */
package com.gallaza.gallazaSdk.nfcreading.utils

object ConstsNFCReading {
    /**
     * This delay is an Int, unlike the Long delays below it.
     */
    const val nfcRestartDelay = 30000
    const val nfcSessionBACReadTimeout = 20000L
    const val nfcMaxRetryCount = 5
    const val nfcNavigationDelay = 1600L
    const val nfcReadingTimerCountDownDurationInSeconds = 60L
    const val nfcGetKeyValuesRepeatIntervalInSeconds = 3L
}
