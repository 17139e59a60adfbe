/*
 * Matches the response's status string against each AutoIdentificationStatus constant's status
 * field. The first constant in declaration order that is equal wins.
 */
package resultmapping

import com.gallaza.gallazaSdk.api.response.AutoIdentificationStatus
import com.gallaza.gallazaSdk.idenfycore.networking.models.responseBodies.URLResponse

object AutoIdentificationStatusMapper {
    /** A status the SDK doesn't know, or none, leaves the identification unverified. */
    fun map(urlResponse: URLResponse): AutoIdentificationStatus =
        AutoIdentificationStatus.values().find { it.status == urlResponse.status }
            ?: AutoIdentificationStatus.UNVERIFIED
}
