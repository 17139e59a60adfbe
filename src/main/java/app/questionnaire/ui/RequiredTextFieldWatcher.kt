/*
 * After each edit, marks a required question valid only when its text is non-empty, and stores or
 * removes the text as the answer. It then posts whether the adapter's validity map holds no false.
 */
package app.questionnaire.ui

import android.text.Editable
import android.text.TextWatcher
import events.Event
import app.parcel.ParcelableValue

/**
 * Marks a required text field as valid when it is not empty and stores the entered answer.
 */
class RequiredTextFieldWatcher internal constructor(private val adapter: QuestionnaireSectionAdapter, private val holder: QuestionnaireSectionAdapter.TextViewHolder) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable?) {
        // Optional questions never write a validity entry, so they cannot turn the form invalid.
        adapter.visibleQuestions?.get(holder.adapterPosition)?.let { question ->
            if (question.required == true) adapter.fieldsValidityMap[question.key] = holder.textInput.text.toString().isNotEmpty()
        }

        // The text is saved under "value", and empty text drops the answer.
        adapter.visibleQuestions?.get(holder.adapterPosition)?.key?.let { questionKey ->
            if (holder.textInput.text.isNotEmpty()) {
                val answers: MutableMap<String, ParcelableValue> = mutableMapOf("value" to ParcelableValue.StringValue(holder.textInput.text.toString()))
                adapter.answers[questionKey] = answers
            } else {
                adapter.answers.remove(questionKey)
            }
        }

        // This is the form-wide flag: true only when every entry written so far is true.
        adapter.validityEvents.postValue(Event(!adapter.fieldsValidityMap.containsValue(false)))
    }
}
