package app.liveness2

import app.liveness.license.LivelinessLicenseRepository
import app.liveness.models.LivelinessLicense

/**
 * Pass-through: all license loading is done by the repository.
 */
class ZoomLicenseFetcher(
    private val zoomLicenseRepository: LivelinessLicenseRepository
) {

    fun getLicense(): We.j_2<LivelinessLicense> {
        return zoomLicenseRepository.getLicense()
    }
}
