/*
 * Counts down five minutes in one-second ticks and stores the remaining milliseconds for callers
 * to read.
 */
package identification.flow2

import android.os.CountDownTimer
import java.util.concurrent.TimeUnit

class CountdownTimer {
    /**
     * Reads five minutes before start and 0 after the timer finishes.
     */
    private var remainingMillis = TimeUnit.MINUTES.toMillis(5)

    fun getRemainingMillis(): Long = remainingMillis

    fun setRemainingMillis(millis: Long) {
        remainingMillis = millis
    }

    private val timer = object : CountDownTimer(TIME, COUNTDOWN_INTERVAL) {
        override fun onTick(millisUntilFinished: Long) {
            setRemainingMillis(millisUntilFinished)
        }

        override fun onFinish() {
            setRemainingMillis(0)
        }
    }

    fun start() { timer.start() }
    /**
     * Cancelling leaves remainingMillis at its last ticked value.
     */
    fun cancel() = timer.cancel()

    companion object {
        private val TIME = TimeUnit.MINUTES.toMillis(5)
        private const val COUNTDOWN_INTERVAL = 1000L
    }
}
