package com.gallaza.gallazaSdk.faceauthentication

import android.content.DialogInterface
import android.text.Spanned
import android.text.style.StyleSpan
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.facetec.sdk.FaceTecFaceScanResultCallback
import com.facetec.sdk.FaceTecSessionResult
import com.facetec.sdk.FaceTecSessionStatus
import com.gallaza.gallazaSdk.api.initialization.GallazaSettingsV2
import com.gallaza.gallazaSdk.api.response.FaceAuthenticationStatus
import com.gallaza.gallazaSdk.faceauthentication.api.FaceAuthenticationInitialization
import com.gallaza.gallazaSdk.faceauthentication.view.FaceAuthenticationActivity
import identification.IdentificationDriver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.util.Base64

@RunWith(RobolectricTestRunner::class)
class FaceAuthenticationTest {
    private var driver: IdentificationDriver? = null

    @After
    fun stop() { driver?.stop() }

    /** A host's start of face authentication with a face token of [type] and [method]; [settings] may change the host's settings further. */
    private fun start(type: String, method: String, settings: IdentificationDriver.(GallazaSettingsV2) -> Unit = {}) =
        IdentificationDriver(mapOf("person" to "ana", "faceAuth" to mapOf("type" to type, "method" to method, "autoCapture" to true))) {
            it.faceAuthenticationInitialization = FaceAuthenticationInitialization(it.authToken)
            settings(it)
        }.also { driver = it }

    /** The host's start runs face authentication alone, and Close, then Yes, hands the host EXIT. */
    @Test
    fun hostStartRunsFaceAuthenticationAlone() {
        var identification = ""
        val run = start("ENROLLMENT", "FACE_MATCHING") { identification = server.createSession(); it.authToken = identification }

        run.tap("backButton")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        assertEquals(FaceAuthenticationStatus.EXIT, run.faceAuthenticationStatus())
        val faceCalls = listOf("POST liveliness/device-info", "POST facial-authentication/token-info", "POST facial-authentication/cancel")
        assertEquals(faceCalls, run.calls)
        assertEquals(emptyList<String>(), run.server.session(identification)!!.calls)
    }

    /** Active liveness behind the licence check: FaceTec hands the SDK's processor a finished scan; it enrolls, and the host gets SUCCESS. */
    @Test
    fun activeLivenessEnrollsAndSucceeds() {
        val run = start("ENROLLMENT", "ACTIVE_LIVENESS")

        scan(run, File("src/test/resources/face.png").readBytes())
        run.tap("continueButton")

        assertEquals(FaceAuthenticationStatus.SUCCESS, run.faceAuthenticationStatus())
        assertTrue(scanSucceeded && run.session.livenessDone)
    }

    /** A liveness scan with no face in it: the onboarding comes back for a retry, its title showing the counter in bold. */
    @Test
    fun failedLivenessRetryTitleShowsTheCounterBold() {
        val run = start("ENROLLMENT", "ACTIVE_LIVENESS")

        scan(run, "no face".toByteArray())

        val title = run.awaitValue("the retry's title") { (run.find("onBoardingTitle") as? TextView)?.text?.takeIf { it.startsWith("Breathe and count") } }
        assertTrue(title is Spanned && title.getSpans(0, title.length, StyleSpan::class.java).isNotEmpty())
    }

    /** Whether the processor called the last [scan] a success. */
    private var scanSucceeded = false

    /** Continue on the onboarding, then FaceTec hands the SDK's processor a finished scan whose audit trail is [audit]. */
    private fun scan(run: IdentificationDriver, audit: ByteArray) {
        run.tap("onBoardingContinueButton")
        run.awaitValue("FaceTec's session") { shadowOf(run.sdk).nextStartedActivityForResult }
        (run.sdk as FaceAuthenticationActivity).mainViewModel.diProvider.authenticationFaceScanProcessor().processSessionWhileFaceTecSDKWaits(
            FaceTecSessionResult(FaceTecSessionStatus.SESSION_COMPLETED_SUCCESSFULLY, "session", "scan".toByteArray(), arrayOf(Base64.getEncoder().encodeToString(audit))),
            object : FaceTecFaceScanResultCallback {
                override fun succeed() { scanSucceeded = true }
                override fun cancel() = Unit
                override fun retry() = Unit
                override fun proceedToNextStep(scanResultBlob: String) = false
            },
        )
    }

    /**
     * Face matching: the camera takes the selfie from the front camera's picture; the match enrolls it, and the host gets
     * SUCCESS. The first run asks for the camera; a later run, with the camera allowed already, starts it with the screen.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun faceMatchingTakesTheSelfieAndSucceedsOnTheFirstAndALaterRun() {
        for (firstRun in listOf(true, false)) {
            val run = start("ENROLLMENT", "FACE_MATCHING")

            run.tap("onBoardingContinueButton")
            if (firstRun) run.answerCamera(grant = true)
            run.tap("continueButton")

            assertEquals(FaceAuthenticationStatus.SUCCESS, run.faceAuthenticationStatus())
            assertEquals("POST liveliness/authenticate/face-matching", run.calls.last())
            if (firstRun) run.stop()
        }
    }

    /** Face matching with no face in view: once quick detection's retries are spent on the frames without a face, the capture button shows. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun noFaceInViewShowsTheCaptureButtonOnceTheRetriesAreSpent() {
        val run = start("ENROLLMENT", "FACE_MATCHING") { System.setProperty("camera.image.front", File("src/test/resources/document.png").absolutePath) }

        run.tap("onBoardingContinueButton")
        run.answerCamera(grant = true)

        run.awaitThat("the capture button") { run.shown("take_photo_fab") }
        assertTrue(run.shown("No face found"))
    }
}
