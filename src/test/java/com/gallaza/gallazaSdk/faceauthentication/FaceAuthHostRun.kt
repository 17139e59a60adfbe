package com.gallaza.gallazaSdk.faceauthentication

import android.app.Activity
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaController
import com.gallaza.gallazaSdk.api.initialization.GallazaSettingsV2
import com.gallaza.gallazaSdk.api.response.FaceAuthenticationResult
import com.gallaza.gallazaSdk.api.response.FaceAuthenticationStatus
import com.gallaza.gallazaSdk.faceauthentication.api.FaceAuthenticationInitialization
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** A host that starts face authentication with [faceToken], and the SDK activity it starts. */
class FaceAuthHostRun(faceToken: String, settings: GallazaSettingsV2 = GallazaSettingsV2()) {
    val host: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    val sdk: AppCompatActivity

    init {
        settings.faceAuthenticationInitialization = FaceAuthenticationInitialization(faceToken)
        GallazaController.getInstance().startFaceAuthentication(host, settings)
        val started = shadowOf(host).nextStartedActivityForResult
        assertEquals(GallazaController.GALLAZA_FACE_AUTHENTICATION_REQUEST_CODE, started.requestCode)
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(started.intent.component!!.className) as Class<AppCompatActivity>
        sdk = Robolectric.buildActivity(type, started.intent).setup().get()
    }

    /** Idles the main looper, with real pauses for the network threads, until [done] holds (20 s at most). */
    fun <T> awaitValue(what: String, value: () -> T?): T {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            value()?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("no $what")
    }

    fun await(what: String, done: () -> Boolean) = awaitValue(what) { true.takeIf { done() } }

    /** Waits for the view [id] of the top screen to be shown and enabled, then taps it. */
    fun tap(id: Int) = awaitValue("enabled view $id") { sdk.findViewById<android.view.View>(id)?.takeIf { it.isShown && it.isEnabled } }.performClick()

    /** The status the host's onActivityResult gets, once the SDK has finished. */
    fun result(): FaceAuthenticationStatus {
        await("the SDK's result") { sdk.isFinishing }
        assertEquals(GallazaController.GALLAZA_FACE_AUTHENTICATION_RESULT_CODE, shadowOf(sdk).resultCode)
        @Suppress("DEPRECATION")
        return shadowOf(sdk).resultIntent.getParcelableExtra<FaceAuthenticationResult>("GALLAZA_FACE_AUTHENTICATION_RESULT")!!.faceAuthenticationStatus
    }
}
