/*
 * The returned marker is the same object for every type, so whoever needs the visible name must
 * keep the DocumentTypeEnum and format it themselves.
 */
package app.documents

import android.content.Context
import com.gallaza.gallazaSdk.idenfycore.models.documentTypeData.DocumentTypeEnum
import viewmodel.NameUIViewModel

/**
 * Every type the SDK knows gets the same marker, Resource, whatever the type: the name is made
 * where it is shown (DocumentNameFormatter, from the type), and the backend is sent the type's
 * enum name (GallazaMainViewModel.setDocumentType). Only the backend's custom types carry a text.
 */
object DocumentNameUiMapper {
    fun nameUi(documentType: DocumentTypeEnum, context: Context): NameUIViewModel = NameUIViewModel.Resource
}
