/*
 * Drives an NFC-required passport session under Robolectric through the shadowed default NFC
 * adapter, and swaps the SDK's chip-reading plug-in through the global NFCDIProviderInjector. Each
 * case calls start first, which declares the NFC feature, sets the adapter's enabled state and
 * installs the reader before it builds the driver. photoToReading then walks the passport photo up
 * to the reading screen, and holdChip dispatches a mock ISO-DEP tag to that screen. The cases
 * check the Settings detour, the timeout screen, a pause during a held reading, what the plug-in
 * is handed and sends, and the error when no plug-in exists. stop resets the injector so no reader
 * reaches the next case.
 */
package app.nfc

import android.content.pm.PackageManager
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.TagTechnology
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import app.ui.results.GarveLioFragment2
import com.gallaza.gallazaSdk.di.NFCDIProvider
import com.gallaza.gallazaSdk.di.NFCDIProviderInjector
import com.gallaza.gallazaSdk.nfcreading.domain.models.NFCKeyValuesResponseStatus
import com.gallaza.gallazaSdk.nfcreading.domain.models.NFCReadingKeyValuesModel
import errors.ErrorMessageResources
import identification.IdentificationDriver
import kotlinx.coroutines.Job
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** NFC chip reading and the host's chip-reading plug-in, from the host's start through the passport's photo. */
@RunWith(RobolectricTestRunner::class)
class NfcReadingTest {
    /**
     * Kept so stop can end whichever session start built last; it stays null when a case never
     * started one.
     */
    private var driver: IdentificationDriver? = null

    @After
    fun stop() {
        driver?.stop()
        // The injector is a process-wide holder, so a fresh base provider is put back; otherwise a
        // PassportChipReader from one case would read chips in the next.
        NFCDIProviderInjector.nfcDIProvider = NFCDIProvider()
    }

    /**
     * A getter, so each use looks up the application's default adapter again and wraps it in its
     * Robolectric shadow.
     */
    private val adapter get() = shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication()))

    /** An NFC-required session for PassportChipReader's passport, on a phone with NFC [on] or off that reads chips with [reader]. */
    private fun start(on: Boolean, reader: NFCDIProvider): IdentificationDriver {
        // Declaring the NFC system feature makes the device report NFC hardware; whether NFC is
        // switched on is set separately by setEnabled.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        adapter.setEnabled(on)
        // Installed before the driver is created, so the session it starts already holds this
        // reader.
        NFCDIProviderInjector.nfcDIProvider = reader
        val passport = mapOf("type" to "PASSPORT", "steps" to listOf("FRONT"))
        // The holder map is the key nfc/init answers with, and PassportChipReader opens its chip
        // only with those same three values.
        return IdentificationDriver(mapOf("countries" to listOf("LT"), "nfcRequired" to true, "documentTypes" to listOf(passport), "holder" to PassportChipReader.HOLDER))
            .also { driver = it }
    }

    /** The passport's photo, then the reading screen once it has the chip's key (nfc/init). */
    private fun photoToReading(d: IdentificationDriver) {
        d.beginWith("Passport")
        d.answerCamera(grant = true)
        d.captureDocument()
        // Waits for the reading screen, then for its text, which appears only once the key has
        // arrived.
        d.await(NfcReadingFragment::class.java)
        d.awaitThat("the chip's key") { d.shown("Reading the passport chip") }
    }

    /** The passport held to the phone: an ISO-DEP tag for the reader mode the SDK is in. */
    private fun holdChip() = adapter.dispatchTagDiscovered(Tag.createMockTag(byteArrayOf(7, 1), intArrayOf(TagTechnology.ISO_DEP), arrayOf(Bundle()), 0L))

    /** NFC off shows the NFC-required screen, its Settings lead back once NFC is on; after the photo the chip is read, sent, and the flow goes on. */
    @Test
    fun requiredNfcSessionReadsThePassportChip() {
        val d = start(on = false, reader = PassportChipReader())
        d.await(NfcRequiredFragment::class.java)
        assertTrue(d.shown("NFC is off"))
        d.tap("Open settings")
        // The Settings button leaves the SDK through an intent for the system NFC settings; the
        // shadow records that intent instead of opening anything.
        assertEquals(Settings.ACTION_NFC_SETTINGS, shadowOf(d.sdk).nextStartedActivity.action)
        adapter.setEnabled(true)
        // Pausing and resuming the activity stands for the return from Settings, which lets the
        // screen see that NFC is now on and go on.
        d.controller.pause().resume()

        photoToReading(d)
        holdChip()

        d.awaitThat("the chip read") { d.shown("Chip read") }
        d.await(GarveLioFragment2::class.java)
        // This is true only when the reader's key matched the chip; a mismatch returns
        // NFCReadingMissMatch instead.
        assertEquals(true, d.session.nfcMatches)
    }

    /** No chip within the minute shows the timeout screen; its Continue counts the NFC step and goes on. */
    @Test
    fun readingTimeoutShowsTheTimeoutScreen() {
        val d = start(on = true, reader = PassportChipReader())
        photoToReading(d)

        // Advancing the main looper's clock by 60 s lets a minute-long countdown posted there
        // expire without real waiting, and no tag is ever dispatched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        d.await(NfcTimeOutFragment::class.java)
        d.awaitThat("the timeout reported") { d.session.nfcFailure == "NFC_TIMEOUT" }
        d.tap("Continue")

        d.await(GarveLioFragment2::class.java)
        // The timeout sends nothing to nfc/process, even after Continue.
        assertFalse("POST nfc/process" in d.calls)
    }

    /** Leaving the app and coming back while the chip is being read doesn't restart the countdown: the reading outlasts the minute and is sent. */
    @Test
    fun pauseDuringReadingDoesNotTimeItOut() {
        // An incomplete Job keeps PassportChipReader's execute suspended after it records its
        // inputs, so the reading is still in progress while the activity pauses and the minute
        // passes.
        val held = Job()
        val reader = PassportChipReader(held)
        val d = start(on = true, reader = reader)
        photoToReading(d)
        holdChip()
        // handed fills before execute joins the Job, so a non-empty list means the reading has
        // started and is now held.
        d.awaitThat("the chip being read") { reader.handed.isNotEmpty() }

        d.controller.pause().resume()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        // Completing the Job lets execute check the key and return the data groups, after the
        // minute has already passed.
        held.complete()

        d.awaitThat("the chip read") { d.shown("Chip read") }
        // null means no timeout or other failure was recorded for the NFC step.
        assertEquals(null, d.session.nfcFailure)
    }

    /** The host's plug-in reads the chip held, given the session's token and the chip's key from nfc/init; nfc/process carries its data groups. */
    @Test
    fun hostPlugInReadsTheChip() {
        val reader = PassportChipReader()
        val d = start(on = true, reader = reader)
        photoToReading(d)
        holdChip()

        d.awaitThat("the chip's data sent") { "POST nfc/process" in d.calls }
        // Exactly one reading ran, and it was handed the session's token and the holder's key
        // values with Finished status.
        assertEquals(listOf(d.token to NFCReadingKeyValuesModel(NFCKeyValuesResponseStatus.Finished, "AB1234567", "301231", "900131")), reader.handed)
        // Each value is the byte length of the group PassportChipReader built: a tag byte, a
        // length byte, then the content. So DG1 is 2 + 3 + 88 MRZ characters = 93, and COM is 2 +
        // 4 = 6.
        assertEquals(mapOf("DG1" to 93, "DG2" to 5, "DG11" to 4, "DG12" to 4, "DG14" to 4, "DG15" to 4, "COM" to 6, "SOD" to 4), d.session.nfcData)
    }

    /** With no plug-in, holding the chip ends the identification in the not-implemented error; nothing is sent. */
    @Test
    fun withoutPlugInTheNfcStepIsNotImplemented() {
        // A plain NFCDIProvider stands for a host without a chip-reading plug-in.
        val d = start(on = true, reader = NFCDIProvider())
        photoToReading(d)

        holdChip()

        d.awaitThat("the identification ended") { d.sdk.isFinishing }
        // The expected text is looked up through the SDK's own error resources for the
        // not-implemented case, so the check uses the same wording the SDK shows.
        assertTrue(d.shown(ErrorMessageResources.errorMessage(d.sdk, ErrorMessageResources.notImplemented())))
        assertFalse("POST nfc/process" in d.calls)
    }
}
