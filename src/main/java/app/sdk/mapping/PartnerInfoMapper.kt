/*
 * Converts a partner configuration DTO into PartnerInfo, putting a fixed default in place of each
 * missing value. It also derives the document rotation order from the DTO's list.
 */
package app.sdk.mapping

import com.gallaza.gallazaSdk.camerasession.documentscamerasession.documentangledetection.domain.models.DocumentAngleDetectionModelEnum
import com.gallaza.gallazaSdk.core.domain.models.EnvironmentEnum
import com.gallaza.gallazaSdk.idenfycore.networking.models.responseBodies.PartnerInfo
import com.gallaza.gallazaSdk.idenfycore.networking.models.responseBodies.PartnerInfoDTO
import com.gallaza.gallazaSdk.idenfycore.networking.models.responseBodies.Personalisation

object PartnerInfoMapper {
    /**
     * Arguments are positional, so their order must match the PartnerInfo constructor, and because
     * many are Booleans a swap would still compile. Missing flags default to false, except
     * showDocumentSelection, isSdkWhiteLabeled, isSdkFullCustomization and logSentry, which
     * default to true. A missing personalisation gets a built-in fallback, and a missing scanRef
     * becomes an empty string. The two detection flags are true only when detectionTypes exists
     * and contains FACE or EYES. A missing environment means PRODUCTION, but any other string must
     * exactly match an EnvironmentEnum constant name, or valueOf throws IllegalArgumentException.
     */
    fun toPartnerInfo(partnerInfoDTO: PartnerInfoDTO): PartnerInfo =
        PartnerInfo(
            partnerInfoDTO.canUpload ?: false,
            partnerInfoDTO.zoomLiveliness ?: false,
            partnerInfoDTO.useZoomIdCheck ?: false,
            partnerInfoDTO.recordIdentification ?: false,
            partnerInfoDTO.showDocumentSelection ?: true,
            partnerInfoDTO.personalisation ?: Personalisation(
                false,
                true,
                "support@vendor.example",
                false,
                null,
            ),
            partnerInfoDTO.ReviewSuccessful ?: false,
            partnerInfoDTO.ReviewFailed ?: false,
            partnerInfoDTO.showInstruction ?: false,
            partnerInfoDTO.skipCountrySelection ?: false,
            partnerInfoDTO.skipDocumentOnboarding ?: false,
            partnerInfoDTO.skipDocumentSelection ?: false,
            partnerInfoDTO.nfc_required ?: false,
            partnerInfoDTO.checkUrjanet ?: false,
            partnerInfoDTO.waitForStepUpload ?: false,
            partnerInfoDTO.detectionTypes?.contains(
                "FACE",
            ) ?: false,
            partnerInfoDTO.detectionTypes?.contains(
                "EYES",
            ) ?: false,
            partnerInfoDTO.isSdkWhiteLabeled ?: true,
            partnerInfoDTO.isSdkFullCustomization ?: true,
            partnerInfoDTO.locate,
            partnerInfoDTO.autoCapture ?: false,
            partnerInfoDTO.scanRef ?: "",
            partnerInfoDTO.questionnaireRequired ?: false,
            EnvironmentEnum.valueOf(
                partnerInfoDTO.environment ?: EnvironmentEnum.PRODUCTION.name,
            ),
            partnerInfoDTO.documentRotationOrder?.isNotEmpty() == true,
            buildDocumentRotationOrder(partnerInfoDTO),
            partnerInfoDTO.logSentry ?: true,
            partnerInfoDTO.nfc_optional ?: false,
            partnerInfoDTO.checkExternalCapture ?: false,
        )

    /**
     * Drops null entries and, if anything remains, appends CAPTURE as the final step. For example,
     * [X, null] becomes [X, CAPTURE], while a missing or empty list stays empty.
     */
    private fun buildDocumentRotationOrder(partnerInfoDTO: PartnerInfoDTO): List<DocumentAngleDetectionModelEnum> =
        (partnerInfoDTO.documentRotationOrder
            ?.filterNotNull()?.toMutableList()
            ?: mutableListOf())
            .apply {
                if (isNotEmpty()) {
                    add(DocumentAngleDetectionModelEnum.CAPTURE)
                }
            }
}
