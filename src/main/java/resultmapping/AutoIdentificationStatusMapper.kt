package resultmapping

import com.gallaza.gallazaSdk.api.response.AutoIdentificationStatus
import com.gallaza.gallazaSdk.idenfycore.networking.models.responseBodies.URLResponse

/**
 * Reads the automatic identification status from the redirect answer; a missing or unknown status
 * counts as UNVERIFIED.
 */
object AutoIdentificationStatusMapper {
    fun map(urlResponse: URLResponse): AutoIdentificationStatus =
        AutoIdentificationStatus.values().firstOrNull { it.name == urlResponse.status } ?: AutoIdentificationStatus.UNVERIFIED
}
