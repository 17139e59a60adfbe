/*
 * Converts the nullable analysis DTO into an IdentificationConfig, replacing each missing field
 * with an empty string, an empty collection or false.
 */
package app.analysis

import app.documents.SettingsMapper
import documenttype.ConfigData
import com.gallaza.gallazaSdk.idenfycore.models.documentTypeData.AdditionalStepDTO
import com.gallaza.gallazaSdk.idenfycore.models.documentTypeData.DocumentDataAfterAnalyzationDTO

object DocumentAnalyzationMapper {

    /**
     * A null map yields no additional steps; each step's null texts become an empty map, and its
     * settings go through SettingsMapper.
     */
    private fun mapAdditionalSteps(additionalStepsDTO: Map<String, AdditionalStepDTO>?): Map<String, ConfigData> {
        return (additionalStepsDTO ?: emptyMap()).mapValues {
            ConfigData(
                it.value.texts ?: emptyMap(),
                SettingsMapper.mapSettings(it.value.settings)
            )
        }
    }

    fun toAnalyzationResult(documentDataAfterAnalyzationDTO: DocumentDataAfterAnalyzationDTO): documenttype.IdentificationConfig {
        return documenttype.IdentificationConfig(
            documentType = documentDataAfterAnalyzationDTO.documentType.orEmpty(),
            nfcSupported = documentDataAfterAnalyzationDTO.nfcSupported ?: false,
            identificationSteps = documentDataAfterAnalyzationDTO.identificationSteps.orEmpty(),
            additionalSteps = mapAdditionalSteps(documentDataAfterAnalyzationDTO.additionalSteps),
            processingId = documentDataAfterAnalyzationDTO.processingId.orEmpty(),
            frontProcessingId = documentDataAfterAnalyzationDTO.frontProcessingId.orEmpty(),
            backProcessingId = documentDataAfterAnalyzationDTO.backProcessingId.orEmpty()
        )
    }
}
