package livenesshelpers

import app.liveness.models.LivelinessLicense
import com.gallaza.gallazaSdk.liveness.data.models.LivelinessLicenseDTO

/**
 * Maps the license endpoint's answer to the license the scanner is initialized with.
 */
internal object LicenseDtoMapper {
    fun map(license: LivelinessLicenseDTO): LivelinessLicense = LivelinessLicense(license.key.orEmpty())
}
