/*
 * Receives NfcReadingTimer callbacks: the remaining time as mm:ss on each tick, and expiry.
 */
package nfc

interface NfcReadingTimerListener {
        fun onFinished()
        fun onTick(response: String)
}
