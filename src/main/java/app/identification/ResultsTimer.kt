/*
 * Wraps a twenty-minute CountDownTimer that sends the listener the remaining time at one-second
 * intervals and calls onExpired when it runs out; startTimer begins the countdown and cancelTimer
 * stops it.
 */
package app.identification

import android.os.CountDownTimer
import androidx.compose.runtime.internal.StabilityInferred
import java.util.concurrent.TimeUnit

@StabilityInferred(parameters = 0)
class ResultsTimer(private val listenerManualGarveLio: ResponseListener) {

    companion object {

        private const val COUNTDOWN_INTERVAL_MILLIS = 1000L

        private val RESULT_WAIT_DURATION = TimeUnit.MINUTES.toMillis(20L)
    }

    private val timer = object : CountDownTimer(
        RESULT_WAIT_DURATION,
        COUNTDOWN_INTERVAL_MILLIS,
    ) {

        // Reports the remaining time as mm:ss
        override fun onTick(millisUntilFinished: Long) {
            // For 125000 ms left, minutes is 2 and seconds is 125 % 60 = 5, so the listener gets
            // 02:05.
            val minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60
            val seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60
            listenerManualGarveLio.onWaitingResponse(
                String.format("%02d:%02d", minutes, seconds)
            )
        }

        // Fires when the twenty minutes run out without a cancelTimer call.
        override fun onFinish() {
            listenerManualGarveLio.onExpired()
        }
    }

    fun cancelTimer() {
        timer.cancel()
    }

    fun startTimer() {
        timer.start()
    }
}
