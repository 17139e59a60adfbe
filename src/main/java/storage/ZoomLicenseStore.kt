/*
 * Caches one liveness licence in memory. getLicense returns null until saveLicense is called, and
 * each later save replaces the licence.
 */
package storage

import app.liveness.models.LivelinessLicense

/**
 * Keeps the liveness licence once it was fetched, for the rest of the SDK's run.
 */
class ZoomLicenseStore {
    private var license: LivelinessLicense? = null

    fun getLicense(): LivelinessLicense? = license

    fun saveLicense(livelinessLicense: LivelinessLicense) {
        license = livelinessLicense
    }
}
