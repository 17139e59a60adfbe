/*
 * Runs one-country passport sessions through photo, selfie and processing, then checks the result
 * the host receives through hostResult and the screens in between. The offer map given to start
 * picks the backend's outcome: a result, attempts, steps to retake, manual review or partner info.
 * identifyAfterAFailedLogIn adds a provider whose first sign-in fails, so the denial can name the
 * login. Some cases register an in-process host or host composables on global controllers before
 * starting, and stop clears those globals after each case.
 */
package app.ui.results

import androidx.compose.runtime.Composable
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaCallbackController
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaController
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaIdentificationStatus
import com.gallaza.gallazaSdk.api.models.GallazaProcessingResultState
import com.gallaza.gallazaSdk.api.response.AutoIdentificationStatus
import com.gallaza.gallazaSdk.api.response.ManualIdentificationStatus
import com.gallaza.gallazaSdk.api.ui.GallazaComposableViews
import com.gallaza.gallazaSdk.api.ui.IdentificationSuspectedResultsViewComposeViewData
import com.gallaza.gallazaSdk.api.ui.SuspectedResultsButton
import identification.IdentificationDriver
import identification.InProcessHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Processing and results, from the host's start to the result the host receives. */
@RunWith(RobolectricTestRunner::class)
class ResultsFlowTest {
    /**
     * The latest driver, kept for stop.
     */
    private var driver: IdentificationDriver? = null

    @After
    fun stop() {
        driver?.stop()
        // Host composables live on the controller singleton, so they are cleared to keep one
        // case's views from replacing screens in the next.
        GallazaController.getInstance().gallazaComposableViews = null
        // The after-close callback handler is also global, so it is unset here too.
        GallazaCallbackController.setGallazaCallBackHandlerAfterSDKCloses(null)
    }

    /** A one-country passport session (its photo, then the selfie), with [offer]'s keys added. */
    private fun start(offer: Map<String, Any?>) = IdentificationDriver(
        mapOf("countries" to listOf("LT"), "documentTypes" to listOf(mapOf("type" to "PASSPORT", "steps" to listOf("FRONT", "FACE")))) + offer,
        throughProcessing = true,
    ).also { driver = it }

    /** Processing ends approved; the success screen shows and the host gets APPROVED. */
    @Test
    fun approvedIdentificationShowsSuccessAndReturnsApproved() {
        // "result" picks processing's outcome for the whole session.
        val d = start(mapOf("result" to "APPROVED"))
        d.identify()
        d.await(GarveLioFragment2::class.java)
        // The processing screen comes first, then the success screen.
        d.await(IdentificationResultFragment::class.java)
        assertEquals(AutoIdentificationStatus.APPROVED, d.hostResult().autoIdentificationStatus)
    }

    /** A denial with no attempts left offers Finish, and the host's onActivityResult gets FAILED with the SDK's result code. */
    @Test
    fun deniedWithoutAttemptsReturnsFailedToTheHost() {
        // This run uses the single attempt, so the denial leaves none and offers Finish rather
        // than Retake.
        val d = start(mapOf("result" to "DENIED", "attempts" to 1))
        d.identify()
        d.await(GarveLioFragment2::class.java)
        d.awaitThat("Finish offered") { d.shown("Finish") }
        d.tap("Finish")
        val result = d.hostResult()
        // The host's activity result carries the SDK's result code as well as a status.
        assertEquals(GallazaController.GALLAZA_IDENTIFICATION_RESULT_CODE, d.host.resultCode)
        assertEquals(AutoIdentificationStatus.FAILED, result.autoIdentificationStatus)
        // No manual review was requested, so the manual status stays inactive.
        assertEquals(ManualIdentificationStatus.INACTIVE, result.manualIdentificationStatus)
    }

    /** A denial with attempts left names the step to retake; only it is taken again, and the new result reaches the host. */
    @Test
    fun retakeOfTheDeniedStepEndsInTheNewResult() {
        // Only FACE is named, so the retake reshoots the selfie and keeps the passport photo.
        val d = start(mapOf("result" to "DENIED", "retake" to listOf("FACE")))
        d.identify()
        // The denial message and the Retake button must both be on screen before the tap.
        d.awaitThat("the denial naming FACE") { d.shown("The identification was denied: take FACE again.") && d.shown("Retake") }
        d.tap("Retake")
        d.captureFace()
        assertEquals(AutoIdentificationStatus.APPROVED, d.hostResult().autoIdentificationStatus)
        // The upload counts per step show that the retake sent FACE a second time and FRONT only
        // once.
        assertEquals(mapOf("FRONT" to 1, "FACE" to 2), d.session.uploadCounts)
    }

    /** A session with the provider Water Works (bob, pw2) and [offer]'s keys: the sign-in fails, then the passport's photo and the selfie are sent. */
    private fun identifyAfterAFailedLogIn(offer: Map<String, Any?> = emptyMap()) = start(
        mapOf("providers" to listOf(mapOf("providerId" to "p1", "providerName" to "Water Works", "username" to "bob", "password" to "pw2"))) + offer
    ).also { d ->
        d.await(app.mfa.ProviderSelectionFragment::class.java); d.tap("Water Works")
        // The offer's password is pw2, so "wrong" fails the sign-in while the flow still goes on
        // to the photos.
        d.logIn("bob", "wrong")
        // The photo and selfie are sent after the failed login, so processing denies with the
        // login named.
        d.identify()
    }

    /** A failed provider login is retaken on its own from the results screen, and processing runs again to the new result. */
    @Test
    fun providerLoginRetakeEndsInTheNewResult() {
        val d = identifyAfterAFailedLogIn()
        d.awaitThat("the denial naming the login") { d.shown("The provider login failed.") && d.shown("Retake") }
        d.tap("Retake")
        // The correct password this time; no photo is retaken, since the offer names none.
        d.logIn("bob", "pw2")
        assertEquals(AutoIdentificationStatus.APPROVED, d.hostResult().autoIdentificationStatus)
    }

    /** A failed login denied together with FRONT: Retake signs in again, then takes FRONT again, and the new result is APPROVED. */
    @Test
    fun providerLoginRetakeTogetherWithAPhotoEndsInTheNewResult() {
        // The retake list adds FRONT to the failed login, so both are redone: the login first,
        // then the photo.
        val d = identifyAfterAFailedLogIn(mapOf("retake" to listOf("FRONT")))
        d.awaitThat("the denial naming the login") { d.shown("The provider login failed.") && d.shown("Retake") }
        d.tap("Retake")
        d.logIn("bob", "pw2")
        d.captureDocument()
        assertEquals(AutoIdentificationStatus.APPROVED, d.hostResult().autoIdentificationStatus)
        // FRONT went up to two, and FACE stayed at one.
        assertEquals(mapOf("FRONT" to 2, "FACE" to 1), d.session.uploadCounts)
    }

    /** A result for manual review waits on its screen, then shows the approval; Continue returns manual APPROVED. */
    @Test
    fun manualReviewWaitsThenApproves() {
        val d = start(mapOf("manualReview" to "APPROVED"))
        d.identify()
        // The waiting screen shows first and gives way to the approval without any tap.
        d.await(ManualWaitingFragment::class.java)
        d.await(ManualApprovedFragment::class.java)
        d.tap("Continue")
        // The manual status, not the automatic one, carries the review's approval.
        assertEquals(ManualIdentificationStatus.APPROVED, d.hostResult().manualIdentificationStatus)
    }

    /** A suspected result shows its screen; its Continue returns the result marked suspected. */
    @Test
    fun suspectedResultShowsItsScreen() {
        val d = start(mapOf("result" to "SUSPECTED"))
        d.identify()
        d.await(IdentificationSuspectedResultsFragmentV2::class.java)
        // The suspected screen is built with Compose, so its button is tapped through the Compose
        // tree.
        d.tapCompose("Continue")
        assertTrue(d.hostResult().suspectedIdentificationStatus.autoSuspected)
    }

    /** An in-process host: its handler hears PROCESSING then FINISHED, its waiting screen shows, and continueFlow() ends the flow. */
    @Test
    fun inProcessHandlerGetsStatusesAndContinuesTheFlow() {
        // Created before the session so its handler is in place when processing starts; statuses
        // collects every status it hears.
        val host = InProcessHost()
        val statuses = host.statuses
        val d = start(mapOf("result" to "APPROVED"))
        d.identify()
        d.awaitThat("the host's waiting screen") { host.waiting.isResumed }
        // Waits for the last status to be FINISHED, since earlier ones may still be PROCESSING.
        d.awaitThat("FINISHED") { statuses.lastOrNull()?.gallazaProcessingResultState is GallazaProcessingResultState.FINISHED }
        assertEquals(GallazaProcessingResultState.PROCESSING, statuses.first().gallazaProcessingResultState)
        assertEquals(GallazaIdentificationStatus.APPROVED, statuses.last().gallazaIdentificationStatus)
        // An approval leaves no retry to offer.
        assertEquals(false, (statuses.last().gallazaProcessingResultState as GallazaProcessingResultState.FINISHED).canRetry)

        // The in-process host decides when to go on; until this call, the host's own waiting
        // screen stays.
        GallazaCallbackController.continueFlow()
        assertEquals(AutoIdentificationStatus.APPROVED, d.hostResult().autoIdentificationStatus)
    }

    /** An in-process host's continueFlow() after the denial of the login together with FRONT signs in again and takes FRONT again, and the new result, APPROVED, reaches the host. */
    @Test
    fun inProcessHostRetakesTheProviderLoginTogetherWithAPhoto() {
        val host = InProcessHost()
        val d = identifyAfterAFailedLogIn(mapOf("retake" to listOf("FRONT")))
        // canRetry being set means the denial left attempts, so continueFlow starts the retake
        // instead of ending the flow.
        d.awaitThat("a denial with attempts left") { host.canRetry }
        GallazaCallbackController.continueFlow()
        d.logIn("bob", "pw2")
        d.captureDocument()
        assertEquals(AutoIdentificationStatus.APPROVED, d.hostResult().autoIdentificationStatus)
    }

    /** The host's suspected-results composable shows in the SDK's place, with the SDK's data and action. */
    @Test
    fun hostComposableReplacesTheSuspectedScreen() {
        // Set from inside the composable, so a non-null value shows the host's view was composed
        // in the SDK's place with the SDK's data.
        var shown: IdentificationSuspectedResultsViewComposeViewData? = null
        val composable: @Composable IdentificationSuspectedResultsViewComposeViewData.() -> Unit = { shown = this }
        // Registered before start so the SDK finds it when the suspected result arrives.
        GallazaController.getInstance().gallazaComposableViews = GallazaComposableViews(identificationSuspectedResultsComposable = composable)
        val d = start(mapOf("result" to "SUSPECTED"))
        d.identify()
        d.awaitThat("the host's composable") { shown != null }
        // Checks that the description resources handed to the host carry the session's support
        // email.
        assertEquals("support@company.example", shown!!.resources.descriptionResources.supportEmail)
        (shown!!.resources.suspectedResultsButtonResources.suspectedResultsButton as SuspectedResultsButton.SuspectedResultsButtonVisible).buttonAction()
        // Calling the button's action, as the host's view would, returns the result marked
        // suspected; the cast fails the case if the button is hidden.
        assertTrue(d.hostResult().suspectedIdentificationStatus.autoSuspected)
    }

    /** The host's composables given while the partner doesn't allow full customization end the identification as failed. */
    @Test
    fun hostComposablesWithoutFullCustomizationInterruptTheFlow() {
        // Even an empty composable counts as host customization.
        GallazaController.getInstance().gallazaComposableViews = GallazaComposableViews(identificationSuspectedResultsComposable = {})
        // The partner info forbids full customization while host composables are set.
        val d = start(mapOf("partnerInfo" to mapOf("isSdkFullCustomization" to false)))
        // Without identify ever being called, the host already has FAILED.
        assertEquals(AutoIdentificationStatus.FAILED, d.hostResult().autoIdentificationStatus)
    }
}
