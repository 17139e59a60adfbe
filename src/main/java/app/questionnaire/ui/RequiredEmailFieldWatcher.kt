/*
 * Runs after every edit of the phone input and sets this question's validity entry using
 * isValidPhoneNumber, based on the required flag. It also switches the error background and text,
 * and stores or removes the answer. Then it posts whether no validity entry in the adapter is
 * false.
 */
package app.questionnaire.ui

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.core.content.ContextCompat
import events.Event
import app.ids.DrawableRes
import app.parcel.ParcelableValue
import questionnaire.util.isValidPhoneNumber

/**
 * Validates the phone number field, shows its error state and stores the entered answer.
 */
class RequiredEmailFieldWatcher internal constructor(private val adapter: QuestionnaireSectionAdapter, private val holder: QuestionnaireSectionAdapter.TelViewHolder) : TextWatcher {
    override fun afterTextChanged(editable: Editable?) {
        // The question is read from the holder's current position at each edit.
        val question = adapter.visibleQuestions?.get(holder.adapterPosition)
        // Required: the text must be non-empty and pass isValidPhoneNumber. Empty text gives
        // false.
        if (question?.required == true) {
            adapter.fieldsValidityMap[question.key] =
                holder.telInput.text.toString().isNotEmpty() &&
                        isValidPhoneNumber(holder.telInput.text, adapter.context)
        } else {
            // Optional: empty text is valid, and otherwise the number must pass the check.
            adapter.fieldsValidityMap[question?.key] =
                holder.telInput.text.toString().isEmpty() || isValidPhoneNumber(holder.telInput.text, adapter.context)
        }

        // The error shows only for non-empty invalid text, so an empty required field stays
        // unflagged while counted invalid.
        if (holder.telInput.text.isNotEmpty() && !isValidPhoneNumber(holder.telInput.text, adapter.context)) {
            holder.telInput.background = ContextCompat.getDrawable(adapter.context, DrawableRes.cl_bc_background_error)
            holder.errorText.visibility = View.VISIBLE
        } else {
            holder.telInput.background = ContextCompat.getDrawable(adapter.context, DrawableRes.cl_bc_background_ligth)
            holder.errorText.visibility = View.INVISIBLE
        }

        adapter.visibleQuestions?.get(holder.adapterPosition)?.key?.let { questionKey ->
            if (holder.telInput.text.isNotEmpty()) {
                // The text is stored under "value", and an empty field removes the question's
                // answer.
                val answers: MutableMap<String, ParcelableValue> = mutableMapOf("value" to ParcelableValue.StringValue(holder.telInput.text.toString()))
                adapter.answers[questionKey] = answers
            } else {
                adapter.answers.remove(questionKey)
            }
        }

        // One false entry anywhere in the map makes the posted flag false.
        adapter.validityEvents.postValue(Event(!adapter.fieldsValidityMap.containsValue(false)))
    }

    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
}
