/*
 * The PDF counterpart of OpenImagePickerListener, acting as a Function1<View, Unit> click handler
 * for a file row. When clicked it reads the holder's adapterPosition and sets the adapter's shared
 * currentQuestion before asking for a PDF.
 */
package app.questionnaire.ui

import android.view.View
import app.flow.DocumentUploadHandler

/**
 * Remembers the clicked question and opens the file picker with request code REQUEST_SIGNATURE.
 */
internal class OpenPdfPickerListener(private val adapter: QuestionnaireSectionAdapter, private val holder: QuestionnaireSectionAdapter.FileViewHolder) : Function1<View, Unit> {
    override operator fun invoke(it: View) {
        // Set before the picker opens; becomes null when visibleQuestions is null.
        adapter.currentQuestion = adapter.visibleQuestions?.get(holder.adapterPosition)
        // Calls pickPdf with REQUEST_SIGNATURE; nothing opens when filePicker is null.
        adapter.gallazaMainViewModel.filePicker?.pickPdf(adapter.context, DocumentUploadHandler.REQUEST_SIGNATURE)
    }
}
