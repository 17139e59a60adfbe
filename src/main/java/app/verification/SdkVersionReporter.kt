package app.verification

import ji.F_2
import We.j_2

interface SdkVersionReporter {
    /**
     * Sends version and device details for the current session to the server.
     */
    fun execute(): j_2<F_2>
}
