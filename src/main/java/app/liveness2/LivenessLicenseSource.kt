package app.liveness2

import app.liveness.models.LivelinessLicense

interface LivenessLicenseSource {
    /**
     * Starts a load. The license arrives through getLicenseStream, not as a return value.
     */
    fun fetchLicense()
    fun getLicenseStream(): tf.a_2<LivelinessLicense>
}
