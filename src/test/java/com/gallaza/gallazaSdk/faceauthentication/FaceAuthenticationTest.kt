package com.gallaza.gallazaSdk.faceauthentication

import android.Manifest
import android.content.DialogInterface
import android.content.pm.PackageManager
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.util.Base64

@RunWith(RobolectricTestRunner::class)
class FaceAuthenticationTest {
    private val server = BackendServer.start()

    @Before
    fun pointAtServer() {
        System.setProperty(BackendServer.BASE_URL_PROPERTY, server.baseUrl)
    }

    @After
    fun stop() {
        server.stop()
        System.clearProperty(FRONT_CAMERA)
    }

    private fun faceToken(type: String, method: String) =
        server.createSession(mapOf("person" to "ana", "faceAuth" to mapOf("type" to type, "method" to method, "autoCapture" to true)))

    /** The host's start runs face authentication alone, and Close, then Yes, hands the host EXIT. */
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

    /** Active liveness behind the licence check: FaceTec hands the SDK's processor a finished scan; it enrolls, and the host gets SUCCESS. */
    @Test
    fun activeLivenessEnrollsAndSucceeds() {
        val face = faceToken("ENROLLMENT", "ACTIVE_LIVENESS")
        val run = FaceAuthHostRun(face)

        run.tap(R.id.onBoardingContinueButton)
        run.awaitValue("FaceTec's session") { shadowOf(run.sdk).nextStartedActivityForResult }
        var succeeded = false
        (run.sdk as FaceAuthenticationActivity).mainViewModel.diProvider.authenticationFaceScanProcessor().processSessionWhileFaceTecSDKWaits(
            FaceTecSessionResult(FaceTecSessionStatus.SESSION_COMPLETED_SUCCESSFULLY, "session", "scan".toByteArray(), arrayOf(Base64.getEncoder().encodeToString(FACE.readBytes()))),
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

    /** Face matching: the camera takes the selfie from the front camera's picture; the match enrolls it, and the host gets SUCCESS. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun faceMatchingTakesTheSelfieAndSucceeds() {
        System.setProperty(FRONT_CAMERA, FACE.absolutePath)
        val face = faceToken("ENROLLMENT", "FACE_MATCHING")
        val run = FaceAuthHostRun(face)

        run.tap(R.id.onBoardingContinueButton)
        val request = run.awaitValue("the camera permission request") { shadowOf(run.sdk).lastRequestedPermission }
        shadowOf(run.sdk.application).grantPermissions(Manifest.permission.CAMERA)
        run.sdk.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        run.tap(R.id.continueButton)

        assertEquals(FaceAuthenticationStatus.SUCCESS, run.result())
        assertEquals("POST liveliness/authenticate/face-matching", server.session(face)!!.calls.last())
    }

    private companion object {
        const val FRONT_CAMERA = "camera.image.front"
        val FACE = File("src/test/resources/face.png")
    }
}
