/*
 * A stateless mapping from the DTO's three nullable fields to a single string.
 */
package livenesshelpers

import app.liveness.models.LivelinessLicense
import com.gallaza.gallazaSdk.liveness.data.models.LivelinessLicenseDTO

/**
 * Turns the licence the backend sends into the key text the engine takes: one "name = value" line
 * for each field the backend filled.
 */
internal object LicenseDtoMapper {
    /**
     * For example, with appId and key set and expiryDate null, the result is two lines, "appId =
     * …" then "key = …"; with all three null it is empty.
     */
    fun map(dto: LivelinessLicenseDTO): LivelinessLicense = LivelinessLicense(
        listOf("appId" to dto.appId, "expiryDate" to dto.expiryDate, "key" to dto.key)
            .filter { it.second != null }
            .joinToString("\n") { "${it.first} = ${it.second}" }
    )
}
