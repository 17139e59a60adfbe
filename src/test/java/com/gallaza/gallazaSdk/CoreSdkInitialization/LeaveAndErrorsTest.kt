/*
 * Covers leaving through the back button's exit dialog and a token the backend refuses, each of
 * which ends with FAILED for the host. The token case replaces RxJava's computation scheduler with
 * AtOnce so delayed retries run at once. stop resets the RxJava plugins so the replacement does
 * not reach other cases.
 */
package com.gallaza.gallazaSdk.CoreSdkInitialization

import android.os.Looper
import androidx.appcompat.app.AlertDialog
import app.countryselection2.PredefinedCountryFragment
import app.ui.results.GarveLioFragment2
import com.gallaza.gallazaSdk.api.response.AutoIdentificationStatus
import identification.IdentificationDriver
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import support.AdditionalSupportFragment
import java.util.concurrent.TimeUnit

/** Leaving the identification and its errors, from the host's start to its result. */
@RunWith(RobolectricTestRunner::class)
class LeaveAndErrorsTest {
    private var driver: IdentificationDriver? = null

    @After
    fun stop() {
        driver?.stop()
        RxJavaPlugins.reset()
    }

    @Test
    fun backOpensTheExitDialogAndLeavingThroughSupportCancelsOnTheBackend() {
        val d = IdentificationDriver(mapOf("countries" to listOf("LT"))).also { driver = it }
        val country = d.await(PredefinedCountryFragment::class.java)

        // Back on the first screen opens the exit dialog instead of closing the activity.
        d.sdk.onBackPressedDispatcher.onBackPressed()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        // Running the main looper's queue lets the dismissal settle before the screen is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue("No keeps the country screen", !dialog.isShowing && country.isResumed)

        // Back again opens a new dialog, and this time its positive button leaves.
        d.sdk.onBackPressedDispatcher.onBackPressed()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        d.await(AdditionalSupportFragment::class.java)
        d.tap("continueButton")

        assertEquals(AutoIdentificationStatus.FAILED, d.hostResult().autoIdentificationStatus)
        // Leaving through the support screen also cancels the session on the backend.
        assertTrue(d.session.cancelled)
    }

    @Test
    fun aTokenTheBackendRefusesShowsTheErrorAndAnswersTheHostFailed() {
        // The requests' retries, 5 s apart, follow each other at once.
        RxJavaPlugins.setComputationSchedulerHandler { AtOnce }
        // The host token is one the backend never issued, so the session start fails.
        val d = IdentificationDriver(emptyMap()) { it.authToken = "a-token-the-backend-never-gave" }.also { driver = it }
        val result = d.hostResult()

        // The error is shown in a GarveLioFragment2 under the tag "AuthenticationFragment".
        assertTrue(d.sdk.supportFragmentManager.findFragmentByTag("AuthenticationFragment") is GarveLioFragment2)
        assertEquals(AutoIdentificationStatus.FAILED, result.autoIdentificationStatus)
    }

    /** Runs each task when it is scheduled, whatever its delay. */
    private object AtOnce : Scheduler() {
        /**
         * Each worker runs tasks synchronously on the scheduling thread and ignores the delay and
         * unit, so a five-second retry runs as soon as it is scheduled.
         */
        override fun createWorker() = object : Worker() {
            // The task runs before schedule returns, and the empty Disposable cannot cancel it; a
            // task that schedules another runs it nested inside its own call.
            override fun schedule(run: Runnable, delay: Long, unit: TimeUnit): Disposable = Disposable.empty().also { run.run() }
            override fun dispose() {}
            // Always reports not disposed, since dispose does nothing.
            override fun isDisposed() = false
        }
    }
}
