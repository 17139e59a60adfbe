package app.questionnaire.ui

import android.view.View

/**
 * Remembers the clicked question and opens the file picker with request code 105.
 */
internal class OpenPdfPickerListener(private val adapter: QuestionnaireSectionAdapter, private val holder: QuestionnaireSectionAdapter.FileViewHolder) : Function1<View, Unit> {
    override operator fun invoke(it: View) {
        // Set before the picker opens; becomes null when visibleQuestions is null.
        adapter.currentQuestion = adapter.visibleQuestions?.get(holder.adapterPosition)
        // Calls pickPdf with 105; nothing opens when filePicker is null.
        adapter.gallazaMainViewModel.filePicker?.pickPdf(adapter.context, 105)
    }
}
