/*
 * Converts the SDK's authentication result DTO into its internal model. Every field is copied
 * across unchanged except the retake steps, which are rebuilt into a new RetakeSteps object.
 */
package app.sdk.mapping

import com.gallaza.gallazaSdk.SdkResponseModels.AutenticationResult.AuthenticationResultResponseInternal
import com.gallaza.gallazaSdk.SdkResponseModels.AutenticationResult.AuthenticationResultResponseInternalDTO
import com.gallaza.gallazaSdk.SdkResponseModels.AutenticationResult.RetakeSteps

object AuthenticationResultMapper {
    fun mapToInternal(dto: AuthenticationResultResponseInternalDTO): AuthenticationResultResponseInternal {
        // A RetakeSteps object is always created, even when the DTO has no retake steps. In that
        // case all four of its fields are null, but the object itself is not.
        val retakeSteps = RetakeSteps().apply {
            // The DTO's upper-case field names map one-to-one onto these lower-case properties.
            front = dto.retakeSteps?.FRONT
            back = dto.retakeSteps?.BACK
            face = dto.retakeSteps?.FACE
            urjanet = dto.retakeSteps?.URJANET
        }

        return AuthenticationResultResponseInternal(
            processingStatus = dto.processingStatus,
            attemptsLeft = dto.attemptsLeft,
            documentSupported = dto.documentSupported,
            identificationStatus = dto.identificationStatus,
            countryMatch = dto.countryMatch,
            errorMessage = dto.errorMessage,
            mrzFound = dto.mrzFound,
            retakeSteps = retakeSteps,
            zoomLiveliness = dto.zoomLiveliness,
            manualReviewed = dto.manualReviewed,
            manualApproved = dto.manualApproved,
            willBeManuallyReviewed = dto.willBeManuallyReviewed,
            nfcRetry = dto.nfcRetry,
            nfcFailed = dto.nfcFailed,
            urjanetStatus = dto.urjanetStatus,
        )
    }
}
