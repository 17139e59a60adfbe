package app.documents

import android.content.Context
import com.gallaza.gallazaSdk.idenfycore.models.documentTypeData.DocumentTypeEnum
import viewmodel.NameUIViewModel

/**
 * The name of a document type as the SDK's own resources give it, in the app's language.
 */
object DocumentNameFormatter {
    fun format(documentTypeType: DocumentTypeEnum, context: Context): NameUIViewModel.Text =
        NameUIViewModel.Text(context.getString(DocumentTypeResourceMapper.getDocumentTitleRes(documentTypeType)))
}
