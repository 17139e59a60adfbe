/*
 * Passes a liveness license straight to the repository for saving and keeps no other state.
 */
package app.liveness2

import app.liveness.license.LivelinessLicenseRepository
import app.liveness.models.LivelinessLicense

class ZoomLicenseStore(
    private val zoomLicenseRepository: LivelinessLicenseRepository,
) {

    fun saveLicense(livelinessLicense: LivelinessLicense) {
        zoomLicenseRepository.saveLicense(livelinessLicense)
    }

}
