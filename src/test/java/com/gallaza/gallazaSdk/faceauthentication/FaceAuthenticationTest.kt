package com.gallaza.gallazaSdk.faceauthentication

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import app.ids.R
import backend.BackendServer
import com.facetec.sdk.FaceTecFaceScanResultCallback
import com.facetec.sdk.FaceTecSessionResult
import com.facetec.sdk.FaceTecSessionStatus
import com.gallaza.gallazaSdk.api.initialization.GallazaSettingsV2
import com.gallaza.gallazaSdk.api.response.FaceAuthenticationStatus
import com.gallaza.gallazaSdk.faceauthentication.view.FaceAuthenticationActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.util.Base64
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class FaceAuthenticationTest {
    private val server = BackendServer.start()

    @Before
    fun pointAtServer() {
        System.setProperty(BackendServer.BASE_URL_PROPERTY, server.baseUrl)
    }

    @After
    fun stop() = server.stop()

    private fun faceToken(type: String, method: String) =
        server.createSession(mapOf("person" to "ana", "faceAuth" to mapOf("type" to type, "method" to method)))

    /** H2: the host's start runs face authentication alone, and Close, then Yes, hands the host EXIT. */
    @Test
    fun hostStartRunsFaceAuthenticationAlone() {
        val identification = server.createSession()
        val face = faceToken("ENROLLMENT", "FACE_MATCHING")
        val run = FaceAuthHostRun(face, GallazaSettingsV2.GallazaBuilderV2().withAuthToken(identification).build())

        run.tap(R.id.backButton)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        assertEquals(FaceAuthenticationStatus.EXIT, run.result())
        val faceCalls = listOf("POST liveliness/device-info", "POST facial-authentication/token-info", "POST facial-authentication/cancel")
        assertEquals(faceCalls, server.session(face)!!.calls)
        assertEquals(emptyList<String>(), server.session(identification)!!.calls)
    }

    /** F3 behind the licence check: FaceTec hands the SDK's processor a finished scan; it enrolls, and the host gets SUCCESS. */
    @Test
    fun activeLivenessEnrollsAndSucceeds() {
        val face = faceToken("ENROLLMENT", "ACTIVE_LIVENESS")
        val run = FaceAuthHostRun(face)

        run.tap(R.id.onBoardingContinueButton)
        run.awaitValue("FaceTec's session") { shadowOf(run.sdk).nextStartedActivityForResult }
        var succeeded = false
        (run.sdk as FaceAuthenticationActivity).mainViewModel.diProvider.authenticationFaceScanProcessor().processSessionWhileFaceTecSDKWaits(
            FaceTecSessionResult(FaceTecSessionStatus.SESSION_COMPLETED_SUCCESSFULLY, "session", "scan".toByteArray(), arrayOf(picture())),
            object : FaceTecFaceScanResultCallback {
                override fun succeed() { succeeded = true }
                override fun cancel() = Unit
                override fun retry() = Unit
                override fun proceedToNextStep(scanResultBlob: String) = false
            },
        )
        run.tap(R.id.continueButton)

        assertEquals(FaceAuthenticationStatus.SUCCESS, run.result())
        assertTrue(succeeded && server.session(face)!!.livenessDone)
    }

    private fun picture(): String = ByteArrayOutputStream().let {
        ImageIO.write(BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB), "png", it)
        Base64.getEncoder().encodeToString(it.toByteArray())
    }
}
