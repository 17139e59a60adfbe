/*
 * Declares storing a liveliness license and reading one back asynchronously as a Single.
 */
package app.liveness.license

import app.liveness.models.LivelinessLicense
import io.reactivex.rxjava3.core.Single

interface LivelinessLicenseRepository {
    fun saveLicense(livelinessLicense: LivelinessLicense)

    fun getLicense(): Single<LivelinessLicense>

}
