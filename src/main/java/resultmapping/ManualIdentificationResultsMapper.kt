/*
 * Builds the manual result model from a polled response, carrying over only its manualApproved
 * field.
 */
package resultmapping

import com.gallaza.gallazaSdk.SdkResponseModels.AutenticationResult.AuthenticationResultResponseInternal
import com.gallaza.gallazaSdk.garvelio.data.models.ManualGarveLio

/**
 * Takes from a polled result what the manual review screens show.
 */
object ManualIdentificationResultsMapper {
    fun map(response: AuthenticationResultResponseInternal): ManualGarveLio = ManualGarveLio(response.manualApproved)
}
