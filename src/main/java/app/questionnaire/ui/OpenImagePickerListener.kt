package app.questionnaire.ui

import android.view.View

/**
 * Remembers the clicked question and opens the file picker with request code 106.
 */
internal class OpenImagePickerListener(private val adapter: QuestionnaireSectionAdapter, private val holder: QuestionnaireSectionAdapter.ImageViewHolder) : Function1<View, Unit> {
    override operator fun invoke(it: View) {
        // Set before the picker opens; becomes null when visibleQuestions is null.
        adapter.currentQuestion = adapter.visibleQuestions?.get(holder.adapterPosition)
        // Calls pickImage with 106; nothing opens when filePicker is null.
        adapter.gallazaMainViewModel.filePicker?.pickImage(adapter.context, 106)
    }
}
