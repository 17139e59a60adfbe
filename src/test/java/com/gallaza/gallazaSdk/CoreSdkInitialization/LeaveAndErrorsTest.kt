package com.gallaza.gallazaSdk.CoreSdkInitialization

import android.app.Activity
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.ids.IdRes
import app.ui.results.GarveLioFragment2
import backend.BackendServer
import com.gallaza.gallazaSdk.api.initialization.GallazaSettingsV2
import com.gallaza.gallazaSdk.api.response.AutoIdentificationStatus
import com.gallaza.gallazaSdk.api.response.GallazaIdentificationResult
import com.gallaza.gallazaSdk.core.presentation.view.GallazaMainActivity
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.util.concurrent.TimeUnit

/** Leaving the identification and its errors, from the host's start to its result. */
@RunWith(RobolectricTestRunner::class)
class LeaveAndErrorsTest {
    private val server = BackendServer.start()

    @After
    fun stop() {
        server.stop()
        RxJavaPlugins.reset()
    }

    private fun start(token: String): GallazaMainActivity {
        System.setProperty(BackendServer.BASE_URL_PROPERTY, server.baseUrl)
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        GallazaController.getInstance().startIdentification(host, GallazaSettingsV2.GallazaBuilderV2().withAuthToken(token).build())
        return Robolectric.buildActivity(GallazaMainActivity::class.java, shadowOf(host).nextStartedActivityForResult.intent).setup().get()
    }

    private fun idleUntil(done: () -> Boolean) = repeat(300) {
        if (!done()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
        }
    }

    private fun resumed(sdk: GallazaMainActivity, tag: String) = sdk.supportFragmentManager.findFragmentByTag(tag)?.isResumed == true

    private fun hostStatus(sdk: GallazaMainActivity): AutoIdentificationStatus? {
        assertEquals(GallazaController.GALLAZA_IDENTIFICATION_RESULT_CODE, shadowOf(sdk).resultCode)
        return shadowOf(sdk).resultIntent.getParcelableExtra<GallazaIdentificationResult>(GallazaController.GALLAZA_IDENTIFICATION_RESULT)?.autoIdentificationStatus
    }

    @Test
    fun backOpensTheExitDialogAndLeavingThroughSupportCancelsOnTheBackend() {
        val token = server.createSession(mapOf("countries" to listOf("LT")))
        val sdk = start(token)
        idleUntil { resumed(sdk, "IdentificationSessionInitialFragment") }

        sdk.onBackPressedDispatcher.onBackPressed()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue("No keeps the country screen", !dialog.isShowing && resumed(sdk, "IdentificationSessionInitialFragment"))

        sdk.onBackPressedDispatcher.onBackPressed()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idleUntil { resumed(sdk, "AdditionalSupportFragment") }
        sdk.findViewById<View>(IdRes.continueButton).performClick()
        idleUntil { sdk.isFinishing }

        assertEquals(AutoIdentificationStatus.FAILED, hostStatus(sdk))
        assertTrue(server.session(token)!!.cancelled)
    }

    @Test
    fun aTokenTheBackendRefusesShowsTheErrorAndAnswersTheHostFailed() {
        // The requests' retries, 5 s apart, follow each other at once.
        RxJavaPlugins.setComputationSchedulerHandler { AtOnce }
        val sdk = start("a-token-the-backend-never-gave")
        idleUntil { sdk.isFinishing }

        assertTrue(sdk.supportFragmentManager.findFragmentByTag("AuthenticationFragment") is GarveLioFragment2)
        assertEquals(AutoIdentificationStatus.FAILED, hostStatus(sdk))
    }

    /** Runs each task when it is scheduled, whatever its delay. */
    private object AtOnce : Scheduler() {
        override fun createWorker() = object : Worker() {
            override fun schedule(run: Runnable, delay: Long, unit: TimeUnit): Disposable = Disposable.empty().also { run.run() }
            override fun dispose() {}
            override fun isDisposed() = false
        }
    }
}
