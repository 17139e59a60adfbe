/*
 * Turns the document type DTOs received into DocumentTypeDto models, one output per input and in
 * input order. For each entry, the additional steps are rebuilt first through SettingsMapper, and
 * then the type string is matched against DocumentTypeEnum. A missing or unmatched type takes the
 * fallback branch, which reuses the same steps and additional steps.
 */
package app.documents

import android.content.Context
import com.gallaza.gallazaSdk.idenfycore.models.documentTypeData.DocumentTypeDTO
import com.gallaza.gallazaSdk.idenfycore.models.documentTypeData.DocumentTypeEnum
import com.gallaza.gallazaSdk.idenfycore.models.documentTypeData.Step
import documenttype.ConfigData
import documenttype.DocumentTypeData
import documenttype.DocumentTypeDto
import viewmodel.NameUIViewModel

// Maps document type DTOs to document type models; unknown types fall back to OTHER
object DocumentTypeMapper {
    fun mapDocumentTypes(
        documentTypeDTOList: List<DocumentTypeDTO>,
        context: Context
    ): List<DocumentTypeDto> {
        val documentTypeDtos = mutableListOf<DocumentTypeDto>()
        documentTypeDTOList.forEach {
            // Map additionalSteps
            val additionalSteps = mutableMapOf<String, ConfigData>()
            // Texts default to an empty map, and settings keep only the value kinds that
            // SettingsMapper understands.
            it.additionalSteps?.forEach { (key,configData) ->
                val texts = configData.texts ?: mapOf()
                val settings = SettingsMapper.mapSettings(configData.settings)
                additionalSteps[key] = ConfigData(
                    texts = texts,
                    settings = settings
                )
            }

            try {
                // A null type throws here and, like an unknown name passed to valueOf, is caught
                // below. Any exception raised while building the name also ends up there.
                val type = it.type!!
                val documentType = DocumentTypeEnum.valueOf(type)
                // Steps default to front, back and face when the DTO gives none, and NFC support
                // is copied from the DTO.
                documentTypeDtos.add(
                    DocumentTypeDto(
                        DocumentTypeData(
                            documentType,
                            DocumentNameUiMapper.nameUi(documentType, context)
                        ),
                        it.steps ?: listOf(Step.FRONT.jsonName, Step.BACK.jsonName, Step.FACE.jsonName),
                        additionalSteps,
                        it.nfcSupported
                    )
                )
            } catch (e: Exception) {
                // The fallback shows the raw type string as plain text and always reports NFC as
                // unsupported.
                documentTypeDtos.add(
                    DocumentTypeDto(
                        DocumentTypeData(
                            DocumentTypeEnum.OTHER,
                            NameUIViewModel.Text(it.type)
                        ),
                        it.steps ?: listOf(Step.FRONT.jsonName, Step.BACK.jsonName, Step.FACE.jsonName),
                        additionalSteps,
                        false
                    )

                )
            }
        }
        return documentTypeDtos
    }
}
