/*
 * Drives the identification flow under Robolectric through its face steps: the selfie camera with
 * its retake, FaceTec liveness, and the partner's ID check. Each test builds an
 * IdentificationDriver from a session config of countries, document types with their ordered
 * steps, and partnerInfo flags. It keeps the driver in `driver` so that stop() ends it after the
 * test. Where FaceTec would run, a test pushes an Initialized state into the session store's
 * LiveData and waits for FaceTecSessionActivity to be started for a result. It then calls the
 * SDK's scan processor by hand with a completed result and a callback that logs its replies into
 * `answers`. The checks read what the backend session recorded (uploads, calls, the liveness flag)
 * and the events the host heard.
 */
package liveness

import android.Manifest
import android.app.Activity
import android.content.Intent
import androidx.lifecycle.MutableLiveData
import app.countryselection2.PredefinedCountryFragment
import app.ui.results.GarveLioFragment2
import com.facetec.sdk.FaceTecFaceScanResultCallback
import com.facetec.sdk.FaceTecIDScanResult
import com.facetec.sdk.FaceTecIDScanResultCallback
import com.facetec.sdk.FaceTecIDScanStatus
import com.facetec.sdk.FaceTecSDKStatus
import com.facetec.sdk.FaceTecSessionActivity
import com.facetec.sdk.FaceTecSessionResult
import com.facetec.sdk.FaceTecSessionStatus
import app.camera.state.PhotoValidationStepType
import app.camera.state.ValidationOutcome
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaCallbackController
import confirmation.OnBoardingFragment
import documentselection.ui.DocumentSelectionFragment
import face.camera.FaceCameraSessionFragment
import identification.IdentificationDriver
import identification.InProcessHost
import ixsavan.IxsaVanFragmentV2
import livenessstate.LivenessSessionResult
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.util.Base64

/**
 * Liveness and the ID check from the host's start. The licence stays refused: each try begins behind
 * it, where FaceTec would report itself initialized and hand the SDK's processor a finished scan.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class SelfieLivenessTest {
    private var driver: IdentificationDriver? = null
    /**
     * FaceTec replies in the order the SDK gave them. livenessFollowsTheDocumentReview expects
     * exactly ["succeed"], while the ID check waits for "face proceeds" and then "ID proceeds".
     */
    private val answers = mutableListOf<String>()

    /**
     * Runs after every test, failing ones included, so a driver is stopped even when an assertion
     * threw partway through.
     */
    @After
    fun stop() { driver?.stop() }

    /**
     * Builds a session with one country, LT, and one PASSPORT type whose steps run in the given
     * order. For example, listOf("FRONT", "FACE") puts a document side before the face step.
     * `also` stores the driver in `driver` before the caller gets it back.
     */
    private fun passport(steps: List<String>, partner: Map<String, Any>) = IdentificationDriver(mapOf("countries" to listOf("LT"),
        "documentTypes" to listOf(mapOf("type" to "PASSPORT", "steps" to steps)), "partnerInfo" to partner)).also { driver = it }

    /**
     * generateSequence keeps taking started-for-result intents until the shadow returns null, and
     * `any` stops at the first one whose component is FaceTecSessionActivity. Intents taken before
     * that match are consumed and gone, while later ones stay queued for a later call.
     */
    private fun IdentificationDriver.awaitFaceTecLaunched() = awaitThat("the FaceTec session launched") {
        generateSequence { shadowOf(sdk).nextStartedActivityForResult }.any { it.intent.component?.className == FaceTecSessionActivity::class.java.name }
    }

    /**
     * The face.png test resource as base64, read once per test instance. The `!!` makes
     * construction fail when the resource is missing.
     */
    private val image: String = Base64.getEncoder().encodeToString(javaClass.getResource("/face.png")!!.readBytes())

    /**
     * A getter, so every use builds a new result: a successfully completed session "scan-1" with
     * sixteen bytes of 7 as its scan and the face image in both image arrays.
     */
    private val scan get() = FaceTecSessionResult(FaceTecSessionStatus.SESSION_COMPLETED_SUCCESSFULLY, "scan-1", ByteArray(16) { 7 }, arrayOf(image), arrayOf(image))

    /**
     * Logs which reply the SDK sent to FaceTec. proceedToNextStep returns the result of adding to
     * a MutableList, which is always true.
     */
    private val faceCallback = object : FaceTecFaceScanResultCallback {
        override fun succeed() { answers += "succeed" }
        override fun cancel() { answers += "cancel" }
        override fun retry() { answers += "retry" }
        override fun proceedToNextStep(scanResultBlob: String): Boolean = answers.add("face proceeds")
    }

    /** The camera permission is granted already, as after a document step's camera. */
    private fun IdentificationDriver.openSelfieCamera() {
        shadowOf(sdk.application).grantPermissions(Manifest.permission.CAMERA)
        beginWith("Passport")
        await(FaceCameraSessionFragment::class.java)
    }

    private fun IdentificationDriver.takeFoundFace() {
        // The oval hint shows only once a face is detected. Taking the picture earlier would meet
        // a disabled button, as pictureWithNoFaceCannotBeTaken checks for a faceless picture.
        awaitThat("the face found") { shown("Keep your face inside the oval") }
        takeFace()
    }

    /** In a recorded session, the selfie camera finds the face and takes it; the review retakes and confirms it; the FACE step is uploaded and the flow goes on. */
    @Test
    fun selfieIsTakenReviewedAndUploaded() {
        val d = passport(listOf("FACE"), mapOf("detectionTypes" to listOf("FACE"), "recordIdentification" to true))
        d.openSelfieCamera()
        d.takeFoundFace()
        // The second capture must not start until IxsaVanFragmentV2, opened by the first capture,
        // is gone. Otherwise takeFoundFace could act on the screen that is leaving.
        d.tap("Retake")
        d.awaitThat("the camera again") { d.sdk.supportFragmentManager.fragments.none { it is IxsaVanFragmentV2 } }
        d.takeFoundFace()
        d.tap("Next")

        d.await(GarveLioFragment2::class.java)
        // Comparing with true fails both when there is no FACE upload (null) and when the upload
        // was judged invalid.
        assertEquals(true, d.session.uploads["FACE"]?.valid)
        // The event list is the failure message, so a failing run shows what the host did hear.
        assertTrue(d.hostEvents.toString(), "photo:FACE" in d.hostEvents)
    }

    /** A selfie camera's picture with no face leaves the capture disabled under the "no face" hint. */
    @Test
    fun pictureWithNoFaceCannotBeTaken() {
        val d = passport(listOf("FACE"), mapOf("detectionTypes" to listOf("FACE")))
        // Points the front camera at document.png, a picture with no face. It is set before the
        // camera opens so that the camera reads it.
        System.setProperty("camera.image.front", javaClass.getResource("/document.png")!!.path)
        d.openSelfieCamera()
        // No event marks a face that never comes, so the test idles a fixed twenty times to let
        // frames pass through detection before checking.
        repeat(20) { d.idle() }
        assertTrue(d.shown("No face found"))
        // Looked up by the view's id name. `!!` fails the test when the capture button is absent.
        assertFalse(d.find("take_photo_fab")!!.isEnabled)
        assertTrue(d.sdk.supportFragmentManager.fragments.none { it is IxsaVanFragmentV2 })
    }

    /** Liveness: the scan goes to enrollment, the host hears of the LIVENESS photo and the flow goes on to processing. */
    @Test
    fun livenessScanIsEnrolledAndTheFlowGoesOn() {
        // zoomLiveliness turns the FACE step into FaceTec liveness. showInstruction puts
        // OnBoardingFragment and its countdown before it, unlike livenessFollowsTheDocumentReview,
        // which sets neither and sees no onboarding.
        val d = passport(listOf("FACE"), mapOf("zoomLiveliness" to true, "showInstruction" to true))
        d.beginWith("Passport")
        d.await(OnBoardingFragment::class.java)
        d.awaitThat("the countdown's end") { d.shown("Continue") }
        d.tap("Continue")
        // Right after Continue the SDK shows its loading dialog while it waits for FaceTec to
        // initialise.
        assertTrue("the loading dialog", ShadowDialog.getShownDialogs().any { it.isShowing })

        // The cast works only because the store's LiveData is a MutableLiveData at runtime.
        // Setting value (not postValue) needs the main thread, which is the Robolectric test
        // thread, and it reaches active observers at once.
        @Suppress("UNCHECKED_CAST")
        (d.main.sessionStore.getStateLiveData() as MutableLiveData<LivenessSessionResult>).value = LivenessSessionResult.Initialized(FaceTecSDKStatus.INITIALIZED)
        // Waiting for the launch orders the scan after the session has started, as FaceTec would.
        d.awaitFaceTecLaunched()
        // Calls the processor as FaceTec would on a finished session. The SDK then enrols the scan
        // and answers through faceCallback.
        d.main.mainViewModel.diProvider.identificationFaceScanProcessor().processSessionWhileFaceTecSDKWaits(scan, faceCallback)

        d.await(GarveLioFragment2::class.java)
        // containsAll checks only that both calls were made, not their order. The ID check test
        // compares indices where order matters.
        assertTrue(d.calls.toString(), d.calls.containsAll(listOf("POST liveliness/session-token/v3", "POST liveliness/enrollment/v4")))
        // The backend sets livenessDone only when enrollment read a face from the scan's first
        // audit-trail image.
        assertTrue(d.session.livenessDone)
        assertTrue(d.hostEvents.toString(), "photo:LIVENESS" in d.hostEvents)
    }

    /** Liveness after a document side: the review's Next starts liveness, not the selfie camera; the scan is enrolled, FaceTec is told it succeeded, and the flow goes on. */
    @Test
    fun livenessFollowsTheDocumentReview() {
        // FRONT comes before FACE and there is no showInstruction, so Next on the document review
        // goes straight to liveness with no onboarding screen.
        val d = passport(listOf("FRONT", "FACE"), mapOf("zoomLiveliness" to true))
        d.beginWith("Passport")
        d.answerCamera(grant = true)
        d.captureDocument()
        // Waiting on both the FRONT photo event and a shown dialog makes sure the dialog seen is
        // the liveness loading after the upload.
        d.awaitThat("the liveness loading") { "photo:FRONT" in d.hostEvents && ShadowDialog.getShownDialogs().any { it.isShowing } }

        @Suppress("UNCHECKED_CAST")
        (d.main.sessionStore.getStateLiveData() as MutableLiveData<LivenessSessionResult>).value = LivenessSessionResult.Initialized(FaceTecSDKStatus.INITIALIZED)
        d.awaitFaceTecLaunched()
        d.main.mainViewModel.diProvider.identificationFaceScanProcessor().processSessionWhileFaceTecSDKWaits(scan, faceCallback)

        d.await(GarveLioFragment2::class.java)
        // An exact list: one succeed and no retry or cancel.
        assertEquals(listOf("succeed"), answers)
        assertTrue(d.hostEvents.toString(), "photo:LIVENESS" in d.hostEvents)
        // FaceCameraSessionFragment was never added, so liveness took the place of the selfie
        // camera.
        assertTrue(d.sdk.supportFragmentManager.fragments.none { it is FaceCameraSessionFragment })
    }

    /**
     * For an in-process host, a denial asking for FACE again, then continueFlow(): the retake flow (IdentificationViewModel.startRetakeFlow)
     * binds liveness to the activity and launches it again, and the activity hears the second enrollment's refusal as a failed liveness step.
     */
    @Test
    fun retakeLivenessRefusalReachesTheActivityOfAnInProcessHost() {
        // The host whose canRetry flag shows the denial arrived. The finally block clears the
        // callback handler so that a later test does not inherit it.
        val host = InProcessHost()
        try {
            // The backend answers DENIED with FACE to retake and 3 attempts. throughProcessing
            // lets the driver run on past the first liveness into processing, so the result
            // reaches the host.
            val d = IdentificationDriver(mapOf("countries" to listOf("LT"), "documentTypes" to listOf(mapOf("type" to "PASSPORT", "steps" to listOf("FACE"))),
                "partnerInfo" to mapOf("zoomLiveliness" to true, "showInstruction" to true), "result" to "DENIED", "retake" to listOf("FACE"), "attempts" to 3),
                throughProcessing = true).also { driver = it }
            d.beginWith("Passport")
            d.await(OnBoardingFragment::class.java)
            d.awaitThat("the countdown's end") { d.shown("Continue") }
            d.tap("Continue")
            @Suppress("UNCHECKED_CAST")
            (d.main.sessionStore.getStateLiveData() as MutableLiveData<LivenessSessionResult>).value = LivenessSessionResult.Initialized(FaceTecSDKStatus.INITIALIZED)
            d.awaitFaceTecLaunched()
            d.main.mainViewModel.diProvider.identificationFaceScanProcessor().processSessionWhileFaceTecSDKWaits(scan, faceCallback)
            // canRetry turns true only when the denial with attempts left has reached the host.
            // Only then may continueFlow() start the retake.
            d.awaitThat("the denial with attempts left") { host.canRetry }

            GallazaCallbackController.continueFlow()
            // The retake must launch FaceTec a second time before the second scan is handed over.
            d.awaitFaceTecLaunched()
            // Base64 of plain text, not an image. Enrollment therefore reads no face and answers
            // with canContinue false and FACE_NOT_FOUND.
            val unreadable = Base64.getEncoder().encodeToString("no image".toByteArray())
            d.main.mainViewModel.diProvider.identificationFaceScanProcessor().processSessionWhileFaceTecSDKWaits(
                FaceTecSessionResult(FaceTecSessionStatus.SESSION_COMPLETED_SUCCESSFULLY, "scan-2", ByteArray(16) { 7 }, arrayOf(unreadable), emptyArray()), faceCallback)

            // The failure arrives asynchronously through photoUploadError, so the test waits for a
            // non-null value before casting it.
            d.awaitThat("the liveness step's failure") { d.main.mainViewModel.photoUploadError().value != null }
            val failure = d.main.mainViewModel.photoUploadError().value as ValidationOutcome.Failure
            assertEquals(PhotoValidationStepType.Liveness, failure.photoValidationStepType)
            // false mirrors the enrollment answer's canContinue for an unreadable face.
            assertEquals(false, failure.canContinue)
        } finally {
            GallazaCallbackController.setGallazaCallBackHandlerAfterSDKCloses(null)
        }
    }

    /** The partner's ID check starts once the document is chosen; its face is enrolled, its ID scan verified, and the flow goes on. */
    @Test
    fun idCheckEnrollsTheFaceVerifiesTheIdAndGoesOn() {
        // useZoomIdCheck without zoomLiveliness. The ID check starts from document selection
        // rather than from the FACE step.
        val d = passport(listOf("FRONT", "FACE"), mapOf("useZoomIdCheck" to true))
        d.await(PredefinedCountryFragment::class.java)
        d.tap("Continue")
        d.await(DocumentSelectionFragment::class.java)
        d.tap("Passport")
        d.tap("Continue")
        // The ID check's alert is the cue that the controller has built its request.
        d.awaitThat("the ID check's alert") { ShadowDialog.getShownDialogs().any { it.isShowing } }
        // The controller's running request. `!!` fails the test when none exists once the alert
        // shows.
        val session = d.main.zoomIdCheckUseCaseProvider.zoomIdCheckController.currentRequest!!

        // Reports a successful FaceTec init straight to the request, which then launches the
        // session.
        session.SdkInitCallback().onCompletion(true)
        d.awaitFaceTecLaunched()
        session.processSessionWhileFaceTecSDKWaits(scan, faceCallback)
        // The ID scan must wait for the face enrollment. The backend refuses verify-id with 409
        // until liveness is done.
        d.awaitThat("the face enrolled") { "face proceeds" in answers }
        // An ID scan of sixteen bytes of 3, with the face image as both its front and its back.
        session.processIDScanWhileFaceTecSDKWaits(FaceTecIDScanResult(FaceTecIDScanStatus.SUCCESS, ByteArray(16) { 3 },
            arrayListOf(image), arrayListOf(image)), object : FaceTecIDScanResultCallback {
            override fun cancel() { answers += "ID cancel" }
            override fun proceedToNextStep(scanResultBlob: String?): Boolean = answers.add("ID proceeds")
        })
        d.awaitThat("the ID scan verified") { "ID proceeds" in answers }
        // Delivers RESULT_OK for the FaceTec activity as if it had closed, which lets the flow
        // move past the ID check.
        shadowOf(d.sdk).receiveResult(Intent(d.sdk, FaceTecSessionActivity::class.java), Activity.RESULT_OK, Intent())

        d.await(GarveLioFragment2::class.java)
        val backend = d.session
        // FRONT and BACK come from verify-id's two images, recorded as "idscan" uploads. They are
        // valid because face.png decodes as an image.
        assertEquals(setOf("FRONT", "BACK"), backend.uploads.filterValues { it.kind == "idscan" && it.valid }.keys)
        // Checks the order: the enrollment call precedes the ID verification call.
        assertTrue(d.calls.toString(), d.calls.indexOf("POST liveliness/enrollment/v4") < d.calls.indexOf("POST liveliness/verify-id/v3"))
        assertTrue(d.hostEvents.toString(), "photos:true" in d.hostEvents)
    }
}
