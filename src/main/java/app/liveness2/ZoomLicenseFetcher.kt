/*
 * Wraps LivelinessLicenseRepository and returns its license Single unchanged, adding no caching,
 * threading or error handling.
 */
package app.liveness2

import app.liveness.license.LivelinessLicenseRepository
import app.liveness.models.LivelinessLicense
import io.reactivex.rxjava3.core.Single

class ZoomLicenseFetcher(
    private val zoomLicenseRepository: LivelinessLicenseRepository
) {

    fun getLicense(): Single<LivelinessLicense> {
        return zoomLicenseRepository.getLicense()
    }
}
