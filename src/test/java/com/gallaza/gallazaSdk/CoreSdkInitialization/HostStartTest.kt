/*
 * Checks that a host's start with one country configured reaches the predefined-country screen
 * after the session-start and partner-info requests.
 */
package com.gallaza.gallazaSdk.CoreSdkInitialization

import app.countryselection2.PredefinedCountryFragment
import identification.IdentificationDriver
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A host starts identification with its token (the driver checks the request code); the SDK starts the session and shows the first screen. */
@RunWith(RobolectricTestRunner::class)
class HostStartTest {
    private var driver: IdentificationDriver? = null

    @After
    fun stop() { driver?.stop() }

    @Test
    fun hostStartReachesTheFirstScreen() {
        val d = IdentificationDriver(mapOf("countries" to listOf("LT"))).also { driver = it }

        d.await(PredefinedCountryFragment::class.java)
        // The call list is the failure message, so a miss shows which requests were made; the
        // order of the two is not checked.
        assertTrue(d.calls.toString(), "POST token/start-session" in d.calls && "POST partner/info" in d.calls)
    }
}
