package app.documents

import android.content.Context
import com.gallaza.gallazaSdk.idenfycore.models.documentTypeData.DocumentTypeEnum
import viewmodel.NameUIViewModel

/**
 * How a document type the SDK knows is shown on screen: by its own image.
 */
object DocumentNameUiMapper {
    fun nameUi(documentType: DocumentTypeEnum, context: Context): NameUIViewModel =
        NameUIViewModel.Standard(DocumentTypeResourceMapper.getDocumentTitleRes(documentType))
}
