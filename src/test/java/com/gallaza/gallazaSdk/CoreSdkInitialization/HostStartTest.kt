package com.gallaza.gallazaSdk.CoreSdkInitialization

import android.app.Activity
import android.os.Looper
import app.countryselection2.PredefinedCountryFragment
import backend.BackendServer
import com.gallaza.gallazaSdk.api.initialization.GallazaSettingsV2
import com.gallaza.gallazaSdk.core.presentation.view.GallazaMainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** A host starts identification with its token; the SDK starts the session and shows the first screen. */
@RunWith(RobolectricTestRunner::class)
class HostStartTest {
    private val server = BackendServer.start()

    @After
    fun stop() = server.stop()

    @Test
    fun hostStartReachesTheFirstScreen() {
        System.setProperty(BackendServer.BASE_URL_PROPERTY, server.baseUrl)
        val token = server.createSession(mapOf("countries" to listOf("LT")))
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()

        GallazaController.getInstance().startIdentification(
            host, GallazaSettingsV2.GallazaBuilderV2().withAuthToken(token).build(),
        )

        val started = shadowOf(host).nextStartedActivityForResult
        assertEquals(GallazaController.GALLAZA_IDENTIFICATION_REQUEST_CODE, started.requestCode)
        val sdk = Robolectric.buildActivity(GallazaMainActivity::class.java, started.intent).setup().get()
        var screen: Any? = null
        repeat(100) {
            if (screen == null) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                screen = sdk.supportFragmentManager.fragments.firstOrNull { it is PredefinedCountryFragment && it.isResumed }
                if (screen == null) Thread.sleep(50)
            }
        }
        assertTrue("the single offered country's screen shows", screen != null)
        val calls = server.session(token)!!.calls
        assertTrue(calls.toString(), "POST token/start-session" in calls && "POST partner/info" in calls)
    }
}
