/*
 * Callback through which the document type list reports a tapped row and its views.
 */
package app.gallaza.documents

import android.content.Context
import android.view.View
import documenttype.FlowState
import com.gallaza.gallazaSdk.uicomponents.GallaZaTextView

interface DocumentTypeClickListener {
    fun onDocumentTypeSelected(
        type: FlowState,
        textView: GallaZaTextView,
        context: Context,
        itemView: View
    )
}
