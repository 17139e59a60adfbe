/*
 * Runs a one-minute countdown and reports to a listener: each tick sends the remaining time as an
 * mm:ss string, and expiry calls onFinished. Callers drive the single timer through start and
 * cancel.
 */
package nfc

import android.os.CountDownTimer
import java.util.concurrent.TimeUnit

class NfcReadingTimer(private val listenerNFCReadingTimer: NfcReadingTimerListener) {
        // Counts down 60 seconds, ticking once per second
        private val timer = object : CountDownTimer(TimeUnit.SECONDS.toMillis(60L), 1000L) {
                override fun onFinish() {
                        listenerNFCReadingTimer.onFinished()
                }

                override fun onTick(millisUntilFinished: Long) {
                        // Example: 45,300 ms left gives 0 minutes and 45 seconds, formatted as
                        // 00:45; the % 60 keeps seconds within 0 to 59.
                        val formattedString = String.format(
                                "%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60,
                                TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60
                        )
                        listenerNFCReadingTimer.onTick(formattedString)
                }
        }

        fun cancel() {
                // Cancelling stops further ticks and the onFinish callback.
                timer.cancel()
        }

        fun start() {
                // CountDownTimer.start begins again from the full 60 seconds each time it is
                // called.
                timer.start()
        }
}
