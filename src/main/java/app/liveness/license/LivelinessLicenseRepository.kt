package app.liveness.license

import model.LivelinessLicense
import rx.Single

interface LivelinessLicenseRepository {
    fun saveLicense(livelinessLicense: LivelinessLicense)

    /**
     * The returned Single emits one license or an error.
     */
    fun getLicense(): Single<LivelinessLicense>

}
