/*
 * Maps each DocumentTypeEnum to a string resource id and resolves it with the given Context, so
 * the text follows that context's locale.
 */
package app.documents

import android.content.Context
import app.ids.R
import com.gallaza.gallazaSdk.idenfycore.models.documentTypeData.DocumentTypeEnum
import viewmodel.NameUIViewModel

/**
 * The name of a document type as the SDK's own resources give it, in the app's language.
 */
object DocumentNameFormatter {
    /**
     * format is nameRes plus getString on the given context, wrapped as NameUIViewModel.Text.
     */
    fun format(documentTypeType: DocumentTypeEnum, context: Context): NameUIViewModel.Text =
        NameUIViewModel.Text(context.getString(nameRes(documentTypeType)))

    /** The string that names the type; types without a name of their own read as another document. */
    fun nameRes(documentType: DocumentTypeEnum): Int = when (documentType) {
        // Eight types have a title of their own; any other DocumentTypeEnum value, including one
        // added to the enum, takes the else branch's other-document title.
        DocumentTypeEnum.PASSPORT -> R.string.gallaza_passport_title
        DocumentTypeEnum.NATIONAL_PASSPORT -> R.string.gallaza_national_passport_title
        DocumentTypeEnum.ID_CARD -> R.string.gallaza_id_card_title
        DocumentTypeEnum.OLD_ID_CARD -> R.string.gallaza_old_id_title
        DocumentTypeEnum.DRIVER_LICENSE -> R.string.gallaza_drivers_license_title
        DocumentTypeEnum.PROVISIONAL_DRIVER_LICENSE -> R.string.gallaza_provisional_drivers_license_title
        DocumentTypeEnum.RESIDENCE_PERMIT -> R.string.gallaza_residence_permit_title
        DocumentTypeEnum.VISA -> R.string.gallaza_visa_title
        else -> R.string.gallaza_other_type_document_title
    }
}
