package app.documents

import android.content.Context
import com.gallaza.gallazaSdk.idenfycore.models.documentTypeData.DocumentTypeEnum
import viewmodel.NameUIViewModel

/**
 * A document type the SDK knows is named by the SDK's own resources for that type.
 */
object DocumentNameUiMapper {
    fun nameUi(documentType: DocumentTypeEnum, context: Context): NameUIViewModel = NameUIViewModel.Resource
}
