/*
 * Renders one questionnaire section in a RecyclerView with one holder class per answer widget,
 * backed by two maps keyed by question key: answers, which is the caller's own map written in
 * place, and fieldsValidityMap, where the section is valid when no entry is false; each
 * recalculation is published through validityEvents. Control starts at setQuestions, which seeds
 * validity and rebinds every row. Each bindX method then restores a stored answer into its holder
 * and may overwrite that row's validity entry. After that, user input flows through holder
 * listeners that write both maps and publish validity. Answers that other questions depend on go
 * through refreshDependencies, which asks ConditionEvaluator which dependents to show or hide,
 * inserts or removes rows, and raises sectionWarnings on the QuestionnaireViewModel. Text watchers
 * are live only while a holder is attached to the window, so text set during binding never reaches
 * the maps.
 */
package app.questionnaire.ui

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ForegroundColorSpan
import android.util.Patterns
import android.util.TypedValue
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.flow.DocumentUploadHandler
import events.Event
import app.gallaza.viewmodel.GallazaMainViewModel
import app.parcel.ParcelableValue
import app.questionnaire2.QuestionnaireViewModel
import app.view.setClickListener
import com.gallaza.gallazaSdk.R
import com.gallaza.gallazaSdk.features.questionnaire.domain.models.QuestionChoice
import com.gallaza.gallazaSdk.features.questionnaire.domain.models.QuestionTypeEnum
import com.gallaza.gallazaSdk.features.questionnaire.domain.models.QuestionnaireQuestion
import com.gallaza.gallazaSdk.features.questionnaire.domain.models.QuestionnaireSection
import country.Country
import java.util.Calendar
import questionnaire.ui.CountrySelectorDialog
import questionnaire.util.ConditionEvaluator
import questionnaire.util.DateFormatter
import questionnaire.util.isValidPhoneNumber
import questionnaire.util.removeSpaces

/**
 * Adapter for one questionnaire section. It has one view type per question type, keeps answers and
 * validity in maps keyed by question key, and adds or removes rows as answers meet or fail the
 * conditions of dependent questions.
 */
internal class QuestionnaireSectionAdapter(val context: FragmentActivity, val gallazaMainViewModel: GallazaMainViewModel, private val questionnaireViewModel: QuestionnaireViewModel, private val layoutInflater: LayoutInflater,
    private var countriesList: List<Country>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The rows currently shown. The list grows and shrinks as dependency conditions change, and
     * getItemCount and every adapterPosition lookup index into it.
     */
    var visibleQuestions: MutableList<QuestionnaireQuestion>? = null
        /**
         * Writable only inside the adapter, and every change to it is followed by a matching
         * notifyDataSetChanged, notifyItemInserted or notifyItemRemoved, so the positions
         * RecyclerView knows stay in line with this list.
         */
        private set
    /**
     * Every question of the section, shown or not, used for dependency lookups.
     */
    private var allQuestions: MutableList<QuestionnaireQuestion>? = null
    /**
     * Holds the most recent color picker dialog built by a color row.
     */
    var colorPickerDialog: AlertDialog? = null

    /**
     * Set when a file or image picker is opened, to the question whose row opened it.
     */
    var currentQuestion: QuestionnaireQuestion? = null

    /**
     * Each event carries whether every entry in fieldsValidityMap is true.
     */
    var validityEvents = MutableLiveData<Event<Boolean>>()
        /**
         * Only the adapter replaces the LiveData itself. Every recalculation sets a new Event, and
         * LiveData dispatches every set, so observers see each result even when the Boolean
         * repeats.
         */
        private set
    /**
     * Its key is passed to ConditionEvaluator when dependents are looked up, and is also the map
     * key under which refreshDependencies hands over this section's answers.
     */
    private var section: QuestionnaireSection? = null

    /**
     * Maps a question key to a one-entry map under "value". A text answer is {"value": string} and
     * a multi-select answer is {"value": list of choice keys}. Emptied text fields remove the key
     * instead of storing an empty string.
     */
    var answers: MutableMap<String?, Map<String, ParcelableValue?>> = mutableMapOf()
        /**
         * Replaced only by setQuestions. All other code mutates the map in place, so the caller
         * that passed it in sees each answer at the moment it is written or removed.
         */
        private set

    /**
     * One entry per visible question. The section counts as valid only when no entry is false.
     */
    var fieldsValidityMap: MutableMap<String?, Boolean> = mutableMapOf()
        /**
         * Recreated by setQuestions, extended when a dependent row is inserted and shrunk when one
         * is removed, so its keys track the visible questions while holders rewrite single entries
         * as the user edits.
         */
        private set

    /**
     * Replaces the section's questions and answers and rebinds everything. visibleQuestions must
     * be non-null, because the check for required questions dereferences it.
     */
    fun setQuestions(visibleQuestions: List<QuestionnaireQuestion>?, allQuestions: List<QuestionnaireQuestion>?, answers: MutableMap<String?, Map<String, ParcelableValue?>>, section: QuestionnaireSection?) {
        this.section = section
        // Both lists are copied with toMutableList, so rows inserted or removed later never change
        // the lists the caller passed in.
        this.allQuestions = allQuestions?.toMutableList()
        this.visibleQuestions = visibleQuestions?.toMutableList()

        // A new map rather than a cleared one, so no entry from a previously shown section can
        // leak into this section's validity.
        fieldsValidityMap = mutableMapOf()

        // With a null list the validity map stays empty.
        if (this.visibleQuestions != null) {
            for (question in this.visibleQuestions!!) {
                // Required questions start invalid and optional ones valid; bind methods later set
                // a required entry to true when a stored answer satisfies it. Entries are keyed by
                // question key, so two questions sharing a key share one entry.
                fieldsValidityMap[question.key] = question.required != true
            }
        }

        // A section without required questions starts out valid
        val isValid = this.visibleQuestions!!.firstOrNull { it.required == true } == null

        // Published once per call, before any row is bound.
        validityEvents.value = Event(isValid)
        // The caller's map is kept, not copied, so every later edit writes straight into it.
        this.answers = answers

        // Every row is rebound, and rows with stored answers update their validity entries during
        // those binds.
        notifyDataSetChanged()
    }

    /**
     * Shared by text, text area, integer and float rows, which differ only in layout.
     */
    internal inner class TextViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.textFieldTitle)
        val description: TextView = itemView.findViewById(R.id.textFieldDescription)
        val textInput: EditText = itemView.findViewById(R.id.textInput)
        /**
         * Built once in init. onViewAttachedToWindow adds this exact instance and
         * onViewDetachedFromWindow removes it, so the field never gains a second copy from
         * rebinding.
         */
        val watcher: TextWatcher

        init {
            // Shared by text, text area, integer and float rows, so all four judge validity only
            // by emptiness and store the raw text, whatever the layout allows to be typed.
            watcher = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                // afterTextChanged fires for every change made while the watcher is attached,
                // whether typed or set by code, so any such change rewrites answers and validity
                // for the bound question.
                override fun afterTextChanged(editable: Editable?) {
                    // The question is looked up at adapterPosition on every change, so the watcher
                    // follows whichever question the holder is bound to when the edit happens.
                    val question = visibleQuestions?.get(adapterPosition)
                    // Only required questions are updated here. An optional text row keeps the
                    // true it got from setQuestions or from its bind.
                    if (question != null && question.required == true) {
                        // For example, typing "x" into a required field writes true, and deleting
                        // it back to an empty field writes false.
                        fieldsValidityMap[question.key] = textInput.text.toString().isNotEmpty()
                    }
                    // An emptied field removes the answer rather than storing an empty string.
                    val key: String? = visibleQuestions?.get(adapterPosition)?.key
                    // A question with a null key stores no answer, although a required one has
                    // already had its validity written under the null key above.
                    if (key != null) {
                        if (textInput.text.isNotEmpty()) {
                            val valueMap: MutableMap<String, ParcelableValue?> = mutableMapOf()
                            // Stored as a StringValue for every row type sharing this holder, so
                            // an integer answer of 42 is kept as the text "42", the form the bind
                            // methods read back.
                            valueMap["value"] = ParcelableValue.StringValue(textInput.text.toString())
                            answers[key] = valueMap
                        } else {
                            answers.remove(key)
                        }
                    }
                    // One false entry anywhere in the map, for any row, makes the whole section
                    // invalid.
                    validityEvents.value = Event(!fieldsValidityMap.containsValue(false))
                }
            }
            // A tap on the row moves focus to the row, so the field loses focus and takes its
            // unfocused background.
            itemView.setClickListener { itemView.requestFocus() }

            // Focus only swaps the field's background; nothing is validated or stored on focus
            // changes for these rows.
            textInput.setOnFocusChangeListener { view: View?, hasFocus: Boolean ->
                if (hasFocus) {
                    textInput.background = ContextCompat.getDrawable(context, R.drawable.gallaza_question_questionnaire_text_field_focused_state)
                } else {
                    textInput.background = ContextCompat.getDrawable(context, R.drawable.gallaza_question_questionnaire_text_field_unfocused_state)
                }
            }
        }
    }

    /**
     * Email row. Its watcher is declared as a property initializer, but it is added and removed on
     * attach and detach exactly like the text row's watcher.
     */
    internal inner class EmailViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.textFieldTitle)
        val description: TextView = itemView.findViewById(R.id.textFieldDescription)
        val emailInput: EditText = itemView.findViewById(R.id.textInput)
        val errorText: TextView = itemView.findViewById(R.id.errorTextView)
        val textWatcher: TextWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                val text = emailInput.text.toString()
                val question = visibleQuestions?.get(adapterPosition)
                if (question != null && question.required == true) {
                    // A required email must be non-empty and match Patterns.EMAIL_ADDRESS. An
                    // optional one must be empty or match, so a half-typed address in an optional
                    // field also blocks the section.
                    fieldsValidityMap[question.key] = text.isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(text).matches()
                } else {
                    // If this row has no question, the entry is written under a null key, which
                    // the map allows.
                    fieldsValidityMap[question?.key] = text.isEmpty() || Patterns.EMAIL_ADDRESS.matcher(text).matches()
                }
                // The raw text is stored even while it fails the pattern, so answers can hold an
                // address that validity currently rejects; only the validity entry reflects the
                // check.
                val key: String? = visibleQuestions?.get(adapterPosition)?.key
                if (key != null) {
                    if (text.isNotEmpty()) {
                        val valueMap: MutableMap<String, ParcelableValue?> = mutableMapOf()
                        valueMap["value"] = ParcelableValue.StringValue(text)
                        answers[key] = valueMap
                    } else {
                        answers.remove(key)
                    }
                }
                // Published only after both maps are updated, so the event already includes this
                // edit.
                validityEvents.value = Event(!fieldsValidityMap.containsValue(false))
            }
        }

        init {
            itemView.setClickListener { itemView.requestFocus() }
            // The focused background is applied whenever focus arrives, whatever the text; only
            // losing focus looks at the content.
            emailInput.setOnFocusChangeListener { view: View?, hasFocus: Boolean ->
                if (hasFocus) {
                    emailInput.background = ContextCompat.getDrawable(context, R.drawable.gallaza_question_questionnaire_text_field_focused_state)
                } else {
                    // The unfocused background is restored only for empty or valid input;
                    // otherwise the focused drawable stays.
                    if (emailInput.text.toString().isEmpty() || Patterns.EMAIL_ADDRESS.matcher(emailInput.text).matches()) {
                        emailInput.background = ContextCompat.getDrawable(context, R.drawable.gallaza_question_questionnaire_text_field_unfocused_state)
                    }
                }
            }
        }
    }

    /**
     * Phone row, built like the email row; the activity is passed to isValidPhoneNumber as its
     * context, both in the watcher and on focus loss.
     */
    internal inner class TelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.textFieldTitle)
        val description: TextView = itemView.findViewById(R.id.textFieldDescription)
        val telInput: EditText = itemView.findViewById(R.id.textInput)
        val errorText: TextView = itemView.findViewById(R.id.errorTextView)
        val textWatcher: TextWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                val text = telInput.text.toString()
                // The question is re-read at adapterPosition for each change, as in the other
                // text-based rows.
                val question = visibleQuestions?.get(adapterPosition)
                if (question != null && question.required == true) {
                    // Same rules as the email row, with StringUtils.isValidPhoneNumber as the
                    // check.
                    fieldsValidityMap[question.key] = text.isNotEmpty() && isValidPhoneNumber(text, context)
                } else {
                    fieldsValidityMap[question?.key] = text.isEmpty() || isValidPhoneNumber(text, context)
                }
                // As with email, text that isValidPhoneNumber rejects is still written to answers;
                // only the validity entry records the rejection.
                val key: String? = visibleQuestions?.get(adapterPosition)?.key
                if (key != null) {
                    if (text.isNotEmpty()) {
                        val valueMap: MutableMap<String, ParcelableValue?> = mutableMapOf()
                        valueMap["value"] = ParcelableValue.StringValue(text)
                        answers[key] = valueMap
                    } else {
                        answers.remove(key)
                    }
                }
                // One false entry anywhere, even for another row, makes this event false.
                validityEvents.value = Event(!fieldsValidityMap.containsValue(false))
            }
        }

        init {
            itemView.setClickListener { itemView.requestFocus() }
            // On focus loss the email row's background rule applies, with isValidPhoneNumber given
            // the Editable directly instead of a String copy.
            telInput.setOnFocusChangeListener { _: View?, hasFocus: Boolean ->
                if (hasFocus) {
                    telInput.background = ContextCompat.getDrawable(context, R.drawable.gallaza_question_questionnaire_text_field_focused_state)
                } else {
                    if (telInput.text.toString().isEmpty() || isValidPhoneNumber(telInput.text, context)) {
                        telInput.background = ContextCompat.getDrawable(context, R.drawable.gallaza_question_questionnaire_text_field_unfocused_state)
                    }
                }
            }
        }
    }

    /**
     * URL row, built like the email row with Patterns.WEB_URL as the check in the watcher, on
     * focus loss and in bindUrl.
     */
    internal inner class UrlViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.textFieldTitle)
        val description: TextView = itemView.findViewById(R.id.textFieldDescription)
        val urlInput: EditText = itemView.findViewById(R.id.textInput)
        val errorText: TextView = itemView.findViewById(R.id.errorTextView)
        val textWatcher: TextWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                val text = urlInput.text.toString()
                val question = visibleQuestions?.get(adapterPosition)
                if (question != null && question.required == true) {
                    // Same rules as the email row, with Patterns.WEB_URL as the check.
                    fieldsValidityMap[question.key] = text.isNotEmpty() && Patterns.WEB_URL.matcher(text).matches()
                } else {
                    fieldsValidityMap[question?.key] = text.isEmpty() || Patterns.WEB_URL.matcher(text).matches()
                }
                // The URL is stored exactly as typed; no scheme is added and nothing is trimmed.
                val key: String? = visibleQuestions?.get(adapterPosition)?.key
                if (key != null) {
                    if (text.isNotEmpty()) {
                        val valueMap: MutableMap<String, ParcelableValue?> = mutableMapOf()
                        valueMap["value"] = ParcelableValue.StringValue(text)
                        answers[key] = valueMap
                    } else {
                        answers.remove(key)
                    }
                }
                validityEvents.value = Event(!fieldsValidityMap.containsValue(false))
            }
        }

        init {
            itemView.setClickListener { itemView.requestFocus() }

            urlInput.setOnFocusChangeListener { view: View?, hasFocus: Boolean ->
                if (hasFocus) {
                    urlInput.background = ContextCompat.getDrawable(context, R.drawable.gallaza_question_questionnaire_text_field_focused_state)
                } else {
                    // Non-empty text that WEB_URL rejects keeps the focused background after focus
                    // leaves.
                    if (urlInput.text.toString().isEmpty() || Patterns.WEB_URL.matcher(urlInput.text).matches()) {
                        urlInput.background = ContextCompat.getDrawable(context, R.drawable.gallaza_question_questionnaire_text_field_unfocused_state)
                    }
                }
            }
        }
    }

    /**
     * Password row. Validity needs only non-empty text, and an eye icon switches the field between
     * masked and plain display without touching the stored answer.
     */
    internal inner class PasswordViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.textFieldTitle)
        val description: TextView = itemView.findViewById(R.id.textFieldDescription)
        val passwordInput: EditText = itemView.findViewById(R.id.textInput)
        val toggleIcon: ImageView = itemView.findViewById(R.id.ic_password_eye)
        /**
         * Kept per holder and not reset on bind, so a recycled holder keeps the last toggle state.
         */
        private var passwordVisible = false
        /**
         * Attached and detached by onViewAttachedToWindow and onViewDetachedFromWindow, like the
         * text row's watcher.
         */
        val textWatcher: TextWatcher

        init {
            textWatcher = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(editable: Editable?) {
                    // The eye toggle is hidden while the field is empty.
                    toggleIcon.visibility = if (passwordInput.text.toString().isEmpty()) View.INVISIBLE else View.VISIBLE
                    // A required password needs only non-empty text; optional password rows never
                    // write their validity entry here and keep the one from setQuestions or
                    // bindPassword.
                    val question = visibleQuestions?.get(adapterPosition)
                    if (question != null && question.required == true) {
                        fieldsValidityMap[question.key] = passwordInput.text.toString().isNotEmpty()
                    }
                    val key: String? = visibleQuestions?.get(adapterPosition)?.key
                    if (key != null) {
                        if (passwordInput.text.isNotEmpty()) {
                            val valueMap: MutableMap<String, ParcelableValue?> = mutableMapOf()
                            valueMap["value"] = ParcelableValue.StringValue(passwordInput.text.toString())
                            answers[key] = valueMap
                        } else {
                            answers.remove(key)
                        }
                    }
                    // Published after every keystroke, so the section's validity follows the
                    // password field as it is typed.
                    validityEvents.value = Event(!fieldsValidityMap.containsValue(false))
                }
            }

            itemView.setClickListener { itemView.requestFocus() }
            // The icon and the transformation method always change together, so an open eye goes
            // with visible characters and a slashed eye with masked ones.
            toggleIcon.setClickListener {
                if (!passwordVisible) {
                    toggleIcon.setImageResource(R.drawable.gallaza_ic_questionnaire_icon_eye_open)
                    passwordVisible = true
                    // Shows the characters plainly; PasswordTransformationMethod masks them again.
                    passwordInput.transformationMethod = HideReturnsTransformationMethod.getInstance()
                } else {
                    toggleIcon.setImageResource(R.drawable.gallaza_ic_questionnaire_icon_eye_slashed)
                    passwordVisible = false
                    passwordInput.transformationMethod = PasswordTransformationMethod.getInstance()
                }
            }

            // Focus only swaps the background; the toggle state is unaffected.
            passwordInput.setOnFocusChangeListener { view: View?, hasFocus: Boolean ->
                if (hasFocus) {
                    passwordInput.background = ContextCompat.getDrawable(context, R.drawable.gallaza_question_questionnaire_text_field_focused_state)
                } else {
                    passwordInput.background = ContextCompat.getDrawable(context, R.drawable.gallaza_question_questionnaire_text_field_unfocused_state)
                }
            }
        }
    }

    /**
     * Radio row. Buttons are rebuilt from the bound question's choices on every bind, and a tap
     * stores the choice key, refreshes dependents and publishes validity after a delay.
     */
    internal inner class RadioViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.textFieldTitle)
        val description: TextView = itemView.findViewById(R.id.textFieldDescription)
        private val optionGroup: RadioGroup = itemView.findViewById(R.id.radioGroup)
        /**
         * True while the group still holds buttons from an earlier bind, which tells
         * setOptionChoice to clear them before building new ones.
         */
        private var optionsBuilt = false

        init {
            itemView.setClickListener { itemView.requestFocus() }
        }

        /**
         * Called by bindRadio with the choice whose key matches the stored answer, or with null
         * when no answer is stored or the key matches none of the choices.
         */
        fun setOptionChoice(position: Int, selectedChoice: QuestionChoice?) {
            // Validity is recomputed on every bind. For a required question it holds only when the
            // stored key matched one of the choices.
            fieldsValidityMap[visibleQuestions?.get(position)?.key] = visibleQuestions?.get(position)?.required != true || selectedChoice != null

            // A question whose choices are null ends up with an empty group, since the building
            // block below is skipped.
            val options = visibleQuestions?.get(position)?.choices

            // Buttons left from an earlier bind of this holder are removed before building
            if (optionsBuilt) {
                // The check is cleared before the buttons go, so the group keeps no checked id
                // that points at a removed button.
                optionGroup.clearCheck()
                optionGroup.removeAllViews()
                optionsBuilt = false
            }
            // !optionsBuilt always holds here, because the block above has just reset it.
            if (options != null && !optionsBuilt) {
                for (option in options) {
                    val rbn = RadioButton(context)
                    rbn.setTextColor(ContextCompat.getColor(context, R.color.gallaza_question_questionnaire_text_field_description_font_color))
                    // The first state set uses a negated attribute, meaning "not enabled", so
                    // disabled buttons take the disabled choice color and enabled ones the enabled
                    // color.
                    rbn.setButtonTintList(ColorStateList(
                        arrayOf(
                            intArrayOf(-android.R.attr.state_enabled),
                            intArrayOf(android.R.attr.state_enabled)),
                        intArrayOf(
                            ContextCompat.getColor(context, R.color.gallaza_colorChoice_disabled),
                            ContextCompat.getColor(context, R.color.gallaza_colorChoice_enabled)
                        )))
                    // RadioGroup keeps a single checked button by view id, so each button needs a
                    // unique one.
                    rbn.id = View.generateViewId()
                    // The button shows the choice title, while only the key is stored when it is
                    // tapped.
                    rbn.text = option.title

                    // The font is loaded from assets once for each button built.
                    val typeface: Typeface = Typeface.createFromAsset(context.assets, "fonts/hkgrotesk_regular.ttf")

                    // The size is in sp, so it scales with the user's font setting.
                    rbn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                    rbn.typeface = typeface
                    // The checked state comes from the stored answer, matched by choice key.
                    rbn.isChecked = selectedChoice?.key == option.key

                    // The listener receives the choice itself, so the stored value is the choice
                    // key, not the button text.
                    rbn.setOnClickListener { view: View? -> onOptionClicked(option, view) }
                    // Buttons are added in choice order, so the order on screen matches the
                    // question's choices list.
                    optionGroup.addView(rbn)
                }
                // optionsBuilt belongs to the holder. The next bind of this holder, including a
                // bind for another radio question after recycling, removes these buttons and
                // builds the ones of the bound question.
                optionsBuilt = true
            }
        }

        /**
         * Tapping a radio button cannot uncheck it, so this path can only make a required question
         * valid, never invalid.
         */
        private fun onOptionClicked(option: QuestionChoice, view: View?) {
            // adapterPosition is read when the tap happens, so the answer goes to the question
            // this holder shows at that moment.
            val question = visibleQuestions?.get(adapterPosition)
            if (question != null && question.required == true) {
                // Tapping always writes true for a required question, because any button tap is a
                // selection.
                fieldsValidityMap[question.key] = true
            }
            val questionnaireQuestion = visibleQuestions?.get(adapterPosition)
            if (questionnaireQuestion != null) {
                val key: String? = questionnaireQuestion.key
                if (key != null) {
                    val valueMap: MutableMap<String, ParcelableValue?> = mutableMapOf()
                    // The choice key is stored, which is the form bindRadio matches against the
                    // choices when the row is bound again.
                    valueMap["value"] = ParcelableValue.StringValue(option.key)
                    answers[key] = valueMap
                }
            }
            // Runs before validity is published, so rows shown or hidden by this answer are
            // counted.
            refreshDependencies(question, adapterPosition)
            // Validity is posted to the main looper 150 ms later, and the runnable reads the
            // adapter's map then, so it also runs if this holder is detached in between.
            Handler(Looper.getMainLooper()).postDelayed({
                validityEvents.value = Event(!fieldsValidityMap.containsValue(false))
            }, 150)
        }
    }

    /**
     * List row. Items are typed one after another and separated through the IME action, the text
     * is split on commas into a StringListValue, and a typed comma never stays in the field.
     */
    internal inner class ListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.textFieldTitle)
        val description: TextView = itemView.findViewById(R.id.textFieldDescription)
        val listInput: EditText = itemView.findViewById(R.id.textInput)
        val textWatcher: TextWatcher

        init {
            textWatcher = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(editable: Editable?) {
                    // newText is the field's own Editable, not a copy, so it already reflects any
                    // earlier setText when this runs again.
                    val newText = listInput.text
                    // A trailing comma typed by the user is stripped in the else branch. Its
                    // setText call re-enters this watcher with the shorter text, and this repeats
                    // until the text no longer ends in a comma.
                    if (newText.isEmpty() || newText.lastOrNull() != ',') {
                        // Reached only when the text is empty or ends in something other than a
                        // comma, so the stored list is never built from text ending in a typed
                        // comma.
                        val question = visibleQuestions?.get(adapterPosition)
                        if (question != null && question.required == true) {
                            // A required list counts as answered whenever the field has any text,
                            // judged before splitting.
                            fieldsValidityMap[question.key] = listInput.text.toString().isNotEmpty()
                        } else {
                            // Optional list questions are always valid, empty or not.
                            fieldsValidityMap[question?.key] = true
                        }
                        val key: String? = visibleQuestions?.get(adapterPosition)?.key
                        if (key != null) {
                            // The raw field text decides between storing and removing, so a field
                            // holding only separators still stores a list.
                            if (listInput.text.isNotEmpty()) {
                                val valueMap: MutableMap<String, ParcelableValue?> = mutableMapOf()
                                // Splits on commas and drops empty pieces. "x,y," gives ["x", "y",
                                // ""] and then ["x", "y"], so the ", " added by the IME action
                                // leaves no empty item.
                                val questionsList = listInput.text.toString().removeSpaces().split(",")
                                    .toMutableList()
                                questionsList.removeAll { it.isEmpty() }
                                // Items are stored as a list of strings, the form bindList reads
                                // back and joins with ", ".
                                valueMap["value"] = ParcelableValue.StringListValue(questionsList)
                                answers[key] = valueMap
                            } else {
                                // An emptied field removes the answer, matching the other text
                                // rows.
                                answers.remove(key)
                            }
                        }
                        // Published only on this branch; the comma-stripping branch publishes when
                        // the watcher runs again on the shortened text.
                        validityEvents.value = Event(!fieldsValidityMap.containsValue(false))
                    } else {
                        // A typed comma is dropped; separators are appended through the IME action
                        listInput.setText(newText.substring(0, listInput.text.length - 1))
                        // Moves the cursor to the end of the shortened text.
                        listInput.setSelection(listInput.length())
                    }
                }
            }

            itemView.setClickListener { itemView.requestFocus() }
            // Done, Send and Next are consumed and turned into a separator, so they do not trigger
            // their default handling for this field. Any other action returns false and keeps its
            // default.
            listInput.setOnEditorActionListener { _: TextView, actionId: Int, _: KeyEvent? ->
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_NEXT) {
                    if (listInput.text.isNotEmpty()) {
                        if (listInput.text.lastOrNull() != ',') {
                            // ", " ends in a space, so text that already ends with the separator
                            // gets no second one. An empty field gets none.
                            if (listInput.text.lastOrNull() != ' ') {
                                // Appending changes the text while the watcher is attached, so the
                                // watcher runs and stores the list; the trailing ", " splits into
                                // an empty last piece that is dropped.
                                listInput.text.append(", ")
                            }
                        }
                    }
                    return@setOnEditorActionListener true
                }
                // Returning false for other actions hands them back to the default handling.
                false
            }

            listInput.setOnFocusChangeListener { view: View?, hasFocus: Boolean ->
                if (hasFocus) {
                    // Focus only changes the background; list items are parsed in the watcher, not
                    // on focus loss.
                    listInput.background = ContextCompat.getDrawable(context, R.drawable.gallaza_question_questionnaire_text_field_focused_state)
                } else {
                    listInput.background = ContextCompat.getDrawable(context, R.drawable.gallaza_question_questionnaire_text_field_unfocused_state)
                }
            }
        }
    }

    /**
     * Dropdown row. setSelectPosition installs a new spinner adapter and listener on each bind,
     * and each reported selection stores the entry's key, refreshes dependents and publishes
     * validity 150 ms later.
     */
    internal inner class SelectViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.textFieldTitle)
        val description: TextView = itemView.findViewById(R.id.textFieldDescription)
        val spinner: Spinner = itemView.findViewById(R.id.spinnerDropDown)
        /**
         * The entry last reported by the spinner; onNothingSelected sets it back to null.
         */
        var selectedChoice: QuestionChoice? = null

        init {
            itemView.setClickListener { itemView.requestFocus() }
        }

        /**
         * Because the adapter and listener are replaced on every bind, the callbacks always close
         * over this bind's choices and question.
         */
        fun setSelectPosition(position: Int) {
            val choices: MutableList<QuestionChoice>?
            val currentQuestion = visibleQuestions?.get(position)
            val options = currentQuestion?.choices
            // choices is a fresh copy, so the placeholder added below never reaches the question's
            // own list.
            choices = if (currentQuestion != null && options != null) {
                options.toMutableList()
            } else {
                null
            }
            // Optional questions get an empty placeholder entry
            if ((currentQuestion == null || currentQuestion.required != true) && choices != null) {
                // The placeholder has a null key and sits at index 0, shifting every real choice
                // by one. bindSelect adds the same entry so stored answers map to the same
                // positions. Required questions get no placeholder, so their first real choice is
                // at index 0.
                choices.add(0, QuestionChoice(null, currentQuestion?.placeholder))
            }
            val spinnerAdapter = QuestionnaireSelectDropdownAdapter(context, choices)
            // Setting a new adapter drops the previous bind's entries, so a recycled holder cannot
            // show another question's choices.
            spinner.adapter = spinnerAdapter
            // A Spinner reports its initial selection through onItemSelected once the adapter is
            // set and laid out. Position 0 is therefore written to answers without a tap.
            spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                // A null value is stored under the key rather than removing it. The bind methods
                // only restore a StringValue, so a later bind shows no selection.
                override fun onNothingSelected(parent: AdapterView<*>?) {
                    selectedChoice = null
                    val question = visibleQuestions?.get(adapterPosition)
                    if (question != null && question.required == true) {
                        // The required check uses the question at adapterPosition, while the entry
                        // written is the one for the question captured at bind.
                        fieldsValidityMap[currentQuestion?.key] = false
                    }
                    val questionnaireQuestion = visibleQuestions?.get(adapterPosition)
                    if (questionnaireQuestion != null) {
                        val key: String? = questionnaireQuestion.key
                        if (key != null) {
                            val valueMap: MutableMap<String, ParcelableValue?> = mutableMapOf()
                            valueMap["value"] = null
                            // Unlike the text rows, the key stays present in answers with a null
                            // value.
                            answers[key] = valueMap
                        }
                    }
                }

                // The callback's own position argument is not used; the selection is read from the
                // spinner below.
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // The selection is read from the spinner rather than the callback's position.
                    // Either way it indexes choices, which includes the placeholder for optional
                    // questions.
                    selectedChoice = choices?.get(spinner.selectedItemPosition)
                    // Selecting resets the spinner's background to the unfocused drawable, the
                    // same one the touch listener applies.
                    spinner.background = ContextCompat.getDrawable(context, R.drawable.gallaza_question_questionnaire_text_field_unfocused_state)
                    var question = visibleQuestions?.get(adapterPosition)
                    if (question != null && question.required == true) {
                        // Any reported position counts. A required select with choices [a, b]
                        // therefore becomes valid, with "a" stored, as soon as the spinner reports
                        // its initial selection.
                        fieldsValidityMap[currentQuestion?.key] = true
                    }
                    // The question is read again at the same position, so both reads see the same
                    // list entry.
                    question = visibleQuestions?.get(adapterPosition)
                    if (question != null) {
                        val key: String? = question.key
                        if (key != null) {
                            val valueMap: MutableMap<String, ParcelableValue?> = mutableMapOf()
                            // The stored value is the chosen entry's key, not its title.
                            valueMap["value"] = ParcelableValue.StringValue(selectedChoice!!.key)
                            // The previous value under this key is replaced whole by the new
                            // one-entry map.
                            answers[key] = valueMap
                        }
                    }
                    // Dependents are found from the question captured at bind, not from
                    // adapterPosition.
                    refreshDependencies(currentQuestion, adapterPosition)
                    // The runnable computes validity when it runs, 150 ms later. The result
                    // includes entries changed by refreshDependencies and by binds of rows
                    // inserted in the meantime.
                    Handler(Looper.getMainLooper()).postDelayed({
                        validityEvents.value = Event(!fieldsValidityMap.containsValue(false))
                    }, 150)
                }
            }
            // Returning false lets the spinner still handle the touch and open its dropdown.
            spinner.setOnTouchListener { v: View?, event: MotionEvent? ->
                spinner.background = ContextCompat.getDrawable(context, R.drawable.gallaza_question_questionnaire_text_field_unfocused_state)
                false
            }
        }
    }

    /**
     * File row. Tapping the box opens the PDF picker for this row, the clear icon removes the
     * answer, and setFileKey restores a stored file during bind.
     */
    internal inner class FileViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.textFieldTitle)
        val description: TextView = itemView.findViewById(R.id.textFieldDescription)
        private val fileBox: ConstraintLayout = itemView.findViewById(R.id.fileBox)
        private val clearIcon: ImageView = itemView.findViewById(R.id.removeIcon)
        val fileName: TextView = itemView.findViewById(R.id.fileName)

        /**
         * Called with no arguments when nothing is stored. The row then keeps the placeholder set
         * by bindFile and nothing else changes.
         */
        fun setFileKey(key: String? = null, selectedFile: String? = null) {
            // Nothing happens when selectedFile is null, including the validity entry, which keeps
            // its value from setQuestions or an earlier pick.
            if (selectedFile != null) {
                // The displayed name comes from the main view model's fileNames map, keyed by
                // question key, and falls back to "---" when none is recorded.
                fileName.text = gallazaMainViewModel.storeUserDetailsDetails.fileNames[key] ?: "---"
                // setFile writes the same string back to answers and shows the clear icon.
                setFile(selectedFile)
            }
        }

        /**
         * One path for both setting and clearing: a path writes the answer, while null removes it
         * and restores the placeholder text.
         */
        private fun setFile(file: String?) {
            // A required row is valid exactly while a file string is set; for example, clearing a
            // required file writes false.
            val question = visibleQuestions?.get(adapterPosition)
            if (question != null && question.required == true) {
                // Optional rows never change their validity here.
                fieldsValidityMap[question.key] = file != null
            }

            if (file != null) {
                // The clear icon is visible only while a file is set, so clearing is offered only
                // when there is something to clear.
                clearIcon.visibility = View.VISIBLE
                val questionnaireQuestion = visibleQuestions?.get(adapterPosition)
                if (questionnaireQuestion != null) {
                    val key: String? = questionnaireQuestion.key
                    if (key != null) {
                        val valueMap: MutableMap<String, ParcelableValue?> = mutableMapOf()
                        // The stored value is the file string exactly as passed in; the visible
                        // name is kept separately in fileNames.
                        valueMap["value"] = ParcelableValue.StringValue(file)
                        answers[key] = valueMap
                    }
                }
            } else {
                clearIcon.visibility = View.INVISIBLE
                val questionnaireQuestion = visibleQuestions?.get(adapterPosition)
                if (questionnaireQuestion != null) {
                    val key: String? = questionnaireQuestion.key
                    if (key != null) {
                        // The key is removed rather than set to null, so bindFile later finds no
                        // answer and shows the placeholder.
                        answers.remove(key)
                    }
                }
                // On clear, the question's placeholder replaces the shown file name.
                fileName.text = question?.placeholder
            }
            // Published at once, unlike the radio, select and checkbox rows, which delay it,
            // because file rows do not refresh dependents.
            validityEvents.value = Event(!fieldsValidityMap.containsValue(false))
        }

        init {
            itemView.setClickListener { itemView.requestFocus() }

            // currentQuestion is the only record kept here of which row opened the picker, so it
            // is set before the picker opens.
            fileBox.setClickListener {
                currentQuestion = visibleQuestions?.get(adapterPosition)
                // With a null filePicker the tap only sets currentQuestion and nothing opens.
                gallazaMainViewModel.filePicker?.pickPdf(context, DocumentUploadHandler.REQUEST_SIGNATURE)
            }
            // Clearing goes through setFile(null), which drops the answer and, for a required row,
            // marks it invalid.
            clearIcon.setClickListener { setFile(null) }
        }
    }

    /**
     * Image row, the same as the file row except that it opens the image picker with
     * REQUEST_SIGNATURE_CAMERA and shows the name in imageName.
     */
    internal inner class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.textFieldTitle)
        val description: TextView = itemView.findViewById(R.id.textFieldDescription)
        private val imageBox: ConstraintLayout = itemView.findViewById(R.id.imageBox)
        private val clearIcon: ImageView = itemView.findViewById(R.id.removeIcon)
        val imageName: TextView = itemView.findViewById(R.id.imageName)

        /**
         * Same contract as setFileKey: with no arguments nothing changes, and bindImage has
         * already shown the placeholder.
         */
        fun setImageKey(key: String? = null, selectedFile: String? = null) {
            if (selectedFile != null) {
                imageName.text = gallazaMainViewModel.storeUserDetailsDetails.fileNames[key] ?: "---"
                setImage(selectedFile)
            }
        }

        /**
         * Same order as setFile: validity for a required row, then store or remove the answer,
         * then publish.
         */
        private fun setImage(file: String?) {
            val question = visibleQuestions?.get(adapterPosition)
            if (question != null && question.required == true) {
                fieldsValidityMap[question.key] = file != null
            }

            if (file != null) {
                // As in the file row, the clear icon is shown only while an image is set.
                clearIcon.visibility = View.VISIBLE
                val questionnaireQuestion = visibleQuestions?.get(adapterPosition)
                if (questionnaireQuestion != null) {
                    val key: String? = questionnaireQuestion.key
                    if (key != null) {
                        val valueMap: MutableMap<String, ParcelableValue?> = mutableMapOf()
                        valueMap["value"] = ParcelableValue.StringValue(file)
                        answers[key] = valueMap
                    }
                }
            } else {
                // Clearing hides the icon, and the removal of the key below makes the next bind
                // show the placeholder.
                clearIcon.visibility = View.INVISIBLE
                val questionnaireQuestion = visibleQuestions?.get(adapterPosition)
                if (questionnaireQuestion != null) {
                    val key: String? = questionnaireQuestion.key
                    if (key != null) {
                        answers.remove(key)
                    }
                }
                // Clearing shows the placeholder again in imageName.
                imageName.text = question?.placeholder
            }
            validityEvents.value = Event(!fieldsValidityMap.containsValue(false))
        }

        init {
            itemView.setClickListener { itemView.requestFocus() }
            imageBox.setClickListener {
                // Set before the picker opens, for the same reason as in the file row.
                currentQuestion = visibleQuestions?.get(adapterPosition)
                gallazaMainViewModel.filePicker?.pickImage(context, DocumentUploadHandler.REQUEST_SIGNATURE_CAMERA)
            }
            // Clearing goes through setImage(null), dropping the answer and marking a required row
            // invalid.
            clearIcon.setClickListener { setImage(null) }
        }
    }

    /**
     * Multi-choice row. The nested QuestionChoiceAdapter reports each toggle, while the holder
     * keeps the running selection and rewrites the whole answer on every change.
     */
    internal inner class SelectMultiViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.textFieldTitle)
        val description: TextView = itemView.findViewById(R.id.textFieldDescription)
        private val optionList: RecyclerView = itemView.findViewById(R.id.optionList)
        /**
         * One list per holder. bindSelectMulti clears and refills it, and the nested adapter
         * receives this same instance rather than a copy.
         */
        val selectedValues: MutableList<String> = ArrayList()

        init {
            itemView.setClickListener { itemView.requestFocus() }
        }

        /**
         * Must run after bindSelectMulti has refilled selectedValues. For a required question,
         * validity then follows whether any value is selected.
         */
        fun bindSelection(position: Int) {
            // Optional questions are not touched here and keep the entry from setQuestions or
            // bindSelectMulti.
            if (visibleQuestions?.get(position)?.required == true) {
                fieldsValidityMap[visibleQuestions?.get(position)?.key] = !selectedValues.isEmpty()
            }
            // Published on every bind, even when nothing changed. A bind with a stored answer
            // therefore emits twice, once in bindSelectMulti and once here.
            validityEvents.value = Event(!fieldsValidityMap.containsValue(false))
            // A new adapter is created on every bind, using this holder's selectedValues list.
            val options = QuestionChoiceAdapter(
                visibleQuestions?.get(position)?.choices?.toMutableList() ?: emptyList(), selectedValues,
                object : QuestionChoiceAdapter.OnChoiceCheckedListener {
                    // Checking appends the key and unchecking removes its first occurrence, so the
                    // stored list keeps the order in which the choices were checked.
                    override fun onChoiceChecked(choice: QuestionChoice, checked: Boolean) {
                        if (checked) {
                            // Choice keys must be non-null here; a null key throws.
                            selectedValues.add(choice.key!!)
                        } else {
                            selectedValues.remove(choice.key)
                        }
                        // adapterPosition is read at click time, not captured at bind.
                        val question = visibleQuestions?.get(adapterPosition)
                        if (question != null && question.required == true) {
                            // For a required question, unchecking the last selected choice writes
                            // false.
                            fieldsValidityMap[question.key] = !selectedValues.isEmpty()
                        }
                        val questionnaireQuestion = visibleQuestions?.get(adapterPosition)
                        if (questionnaireQuestion != null) {
                            val key: String? = questionnaireQuestion.key
                            if (key != null) {
                                val valueMap: MutableMap<String, ParcelableValue?> = mutableMapOf()
                                // toList takes a snapshot, so later toggles do not alter the list
                                // already stored in answers.
                                valueMap["value"] = ParcelableValue.StringListValue(selectedValues.toList())
                                // Each toggle replaces the whole stored list instead of adding or
                                // removing single items in it.
                                answers[key] = valueMap
                            }
                        }
                        // Runs after the new answer is stored, so the condition checks see this
                        // toggle.
                        refreshDependencies(question, adapterPosition)
                        Handler(Looper.getMainLooper()).postDelayed({
                            // The runnable reads the map when it runs, 150 ms after the toggle.
                            validityEvents.value = Event(!fieldsValidityMap.containsValue(false))
                        }, 150)
                    }
                })
            // A new layout manager and adapter are set on every bind, replacing those of the
            // previous bind.
            val manager = LinearLayoutManager(context)
            optionList.adapter = options
            optionList.layoutManager = manager
        }
    }

    /**
     * Date row. A DatePickerDialog built once per holder sends picked dates through
     * setSelectedDate, which shows the text, stores it and publishes validity.
     */
    internal inner class DateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.textFieldTitle)
        val description: TextView = itemView.findViewById(R.id.textFieldDescription)
        val dateText: TextView = itemView.findViewById(R.id.dateText)
        private val emptyIcon: ImageView = itemView.findViewById(R.id.dateIcon)
        private val clearIcon: ImageView = itemView.findViewById(R.id.clearIcon)
        private var selectedDate: String? = null

        init {
            itemView.setClickListener { itemView.requestFocus() }
            // The calendar is read once, when the holder is created. The pickers always open on
            // that moment, not on the stored value.
            val calendar = Calendar.getInstance()
            // DatePickerDialog reports months from 0, so 1 is added before formatting; the year
            // and day are used as given.
            val datePickerDialog = DatePickerDialog(context, { _, year: Int, month: Int, dayOfMonth: Int ->
                selectedDate = "$year-${DateFormatter.twoDigitString(month + 1)}-${DateFormatter.twoDigitString(dayOfMonth)}"
                // Picked dates go through the same method bindDate uses for a stored answer, so
                // both paths update the text, icons, answer and validity alike.
                setSelectedDate(selectedDate)
            }, calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH])
            // The dialog is created once per holder and reused for every tap.
            dateText.setClickListener { datePickerDialog.show() }
            // The clear handler blanks the text and restores the hint itself, because
            // setSelectedDate(null) only touches the icons, the answer and validity.
            clearIcon.setClickListener {
                selectedDate = null
                setSelectedDate(null)
                dateText.text = ""
                // The hint comes from the question at the current adapterPosition.
                dateText.hint = visibleQuestions?.get(adapterPosition)?.placeholder
            }
        }

        /**
         * Shared by the picker, the clear icon and bindDate. A null value removes the answer and,
         * for a required question, marks it invalid; dateText itself is reset by the clear
         * handler.
         */
        fun setSelectedDate(date: String?) {
            val question = visibleQuestions?.get(adapterPosition)
            if (question != null && question.required == true) {
                // A required date is valid exactly while a date string is set.
                fieldsValidityMap[question.key] = date != null
            }

            if (date != null) {
                // Only non-null dates set the text, which is why bindDate and the clear handler
                // blank it themselves for null.
                dateText.text = date
                emptyIcon.visibility = View.INVISIBLE
                // The calendar icon and the clear icon swap places, so only one of them shows at a
                // time.
                clearIcon.visibility = View.VISIBLE
                val questionnaireQuestion = visibleQuestions?.get(adapterPosition)
                if (questionnaireQuestion != null) {
                    val key: String? = questionnaireQuestion.key
                    if (key != null) {
                        val valueMap: MutableMap<String, ParcelableValue?> = mutableMapOf()
                        valueMap["value"] = ParcelableValue.StringValue(date)
                        answers[key] = valueMap
                    }
                }
            } else {
                emptyIcon.visibility = View.VISIBLE
                clearIcon.visibility = View.INVISIBLE
                val questionnaireQuestion = visibleQuestions?.get(adapterPosition)
                if (questionnaireQuestion != null) {
                    val key: String? = questionnaireQuestion.key
                    if (key != null) {
                        // The key is removed, not set to null, so bindDate later treats the row as
                        // empty.
                        answers.remove(key)
                    }
                }
            }
            // Published immediately, since date rows do not refresh dependents.
            validityEvents.value = Event(!fieldsValidityMap.containsValue(false))
        }
    }

    /**
     * Time row, built like the date row around a TimePickerDialog; it shows and stores the hour
     * and minute joined by a colon.
     */
    internal inner class TimeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.textFieldTitle)
        val description: TextView = itemView.findViewById(R.id.textFieldDescription)
        val timeText: TextView = itemView.findViewById(R.id.timeText)
        private val emptyIcon: ImageView = itemView.findViewById(R.id.timeIcon)
        private val clearIcon: ImageView = itemView.findViewById(R.id.clearIcon)
        private var selectedTime: String? = null

        init {
            itemView.setClickListener { itemView.requestFocus() }
            val calendar = Calendar.getInstance()
            // The final true requests the 24-hour picker, so hourOfDay runs from 0 to 23 and the
            // stored text has no AM or PM part.
            val timePickerDialog = TimePickerDialog(context, { _, hourOfDay: Int, minute: Int ->
                selectedTime = "${DateFormatter.twoDigitString(hourOfDay)}:${DateFormatter.twoDigitString(minute)}"
                // setSelectedTime never sets the text, so this callback and bindTime each set it
                // before calling it.
                timeText.text = selectedTime
                setSelectedTime(selectedTime)
            }, calendar[Calendar.HOUR_OF_DAY], calendar[Calendar.MINUTE], true)
            timeText.setClickListener { timePickerDialog.show() }
            // As with dates, clearing blanks the text and restores the hint here, since
            // setSelectedTime(null) leaves them alone.
            clearIcon.setClickListener {
                selectedTime = null
                setSelectedTime(null)
                timeText.text = ""
                timeText.hint = visibleQuestions?.get(adapterPosition)?.placeholder
            }
        }

        /**
         * Same order as setSelectedDate: validity for a required row, then icons and answer, then
         * publish; unlike it, the text is left to the caller.
         */
        fun setSelectedTime(time: String?) {
            val question = visibleQuestions?.get(adapterPosition)
            if (question != null && question.required == true) {
                // A required time is valid exactly while a time string is set.
                fieldsValidityMap[question.key] = time != null
            }

            if (time != null) {
                emptyIcon.visibility = View.INVISIBLE
                clearIcon.visibility = View.VISIBLE
                val questionnaireQuestion = visibleQuestions?.get(adapterPosition)
                if (questionnaireQuestion != null) {
                    val key: String? = questionnaireQuestion.key
                    if (key != null) {
                        val valueMap: MutableMap<String, ParcelableValue?> = mutableMapOf()
                        valueMap["value"] = ParcelableValue.StringValue(time)
                        answers[key] = valueMap
                    }
                }
            } else {
                emptyIcon.visibility = View.VISIBLE
                clearIcon.visibility = View.INVISIBLE
                val questionnaireQuestion = visibleQuestions?.get(adapterPosition)
                if (questionnaireQuestion != null) {
                    val key: String? = questionnaireQuestion.key
                    if (key != null) {
                        answers.remove(key)
                    }
                }
            }
            // Published at once; time rows do not refresh dependents.
            validityEvents.value = Event(!fieldsValidityMap.containsValue(false))
        }
    }

    /**
     * Date-time row. A date dialog opens a time dialog, the field shows the local value, and the
     * answer stores DateFormatter's UTC conversion of it.
     */
    internal inner class DateTimeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.textFieldTitle)
        val description: TextView = itemView.findViewById(R.id.textFieldDescription)
        val dateTimeText: TextView = itemView.findViewById(R.id.dateTimeText)
        private val emptyIcon: ImageView = itemView.findViewById(R.id.dateTimeIcon)
        private val clearIcon: ImageView = itemView.findViewById(R.id.clearIcon)
        private var selectedDateTime: String? = null

        init {
            itemView.setClickListener { itemView.requestFocus() }
            // date is shared by the two dialogs. The date callback sets it before opening the time
            // picker, so it is set by the time the time callback runs.
            var date: String? = null
            // Both dialogs start at the moment the holder was created, as in the date and time
            // rows.
            val calendar = Calendar.getInstance()
            // The date is picked first, then the time; the answer is stored in UTC
            val timePickerDialog = TimePickerDialog(context, { view, hourOfDay, minute ->
                selectedDateTime = "$date ${DateFormatter.twoDigitString(hourOfDay)}:${DateFormatter.twoDigitString(minute)}"
                // The text shows the local value, while setSelectedDateTime stores its UTC
                // conversion.
                val parsedDateTime = selectedDateTime?.let { DateFormatter.convertLocalToUtc(it) }
                // If the conversion gives null, setSelectedDateTime treats it like a clear and
                // removes the answer, even though the text shows a value.
                dateTimeText.text = selectedDateTime
                setSelectedDateTime(parsedDateTime)
            }, calendar[Calendar.HOUR_OF_DAY], calendar[Calendar.MINUTE], true)
            // If the time dialog is dismissed, nothing is stored; date keeps the picked day until
            // the next date pick overwrites it.
            val datePickerDialog = DatePickerDialog(context, { view, year, month, dayOfMonth ->
                date = "$year-${DateFormatter.twoDigitString(month + 1)}-${DateFormatter.twoDigitString(dayOfMonth)}"
                // The time dialog opens only after a date is picked, so a cancelled date pick
                // opens nothing.
                timePickerDialog.show()
            }, calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH])
            dateTimeText.setClickListener { datePickerDialog.show() }
            // Clearing resets the text and hint here; setSelectedDateTime(null) handles the
            // answer, the icons and validity.
            clearIcon.setClickListener {
                selectedDateTime = null
                setSelectedDateTime(null)
                dateTimeText.text = ""
                dateTimeText.hint = visibleQuestions?.get(adapterPosition)?.placeholder
            }
        }

        /**
         * Expects a UTC string: the time callback passes its conversion, and bindDateTime passes
         * the stored value unchanged.
         */
        fun setSelectedDateTime(date: String?) {
            val question = visibleQuestions?.get(adapterPosition)
            if (question != null && question.required == true) {
                // A required date-time is valid exactly while a string is set.
                fieldsValidityMap[question.key] = date != null
            }

            if (date != null) {
                emptyIcon.visibility = View.INVISIBLE
                clearIcon.visibility = View.VISIBLE
                val questionnaireQuestion = visibleQuestions?.get(adapterPosition)
                if (questionnaireQuestion != null) {
                    val key: String? = questionnaireQuestion.key
                    if (key != null) {
                        val valueMap: MutableMap<String, ParcelableValue?> = mutableMapOf()
                        valueMap["value"] = ParcelableValue.StringValue(date)
                        answers[key] = valueMap
                    }
                }
            } else {
                emptyIcon.visibility = View.VISIBLE
                clearIcon.visibility = View.INVISIBLE
                val questionnaireQuestion = visibleQuestions?.get(adapterPosition)
                if (questionnaireQuestion != null) {
                    val key: String? = questionnaireQuestion.key
                    if (key != null) {
                        answers.remove(key)
                    }
                }
            }
            // Published immediately, like the other date and time rows.
            validityEvents.value = Event(!fieldsValidityMap.containsValue(false))
        }
    }

    /**
     * Checkbox row. Each click stores the new Boolean, refreshes dependents, and publishes
     * validity 150 ms later.
     */
    internal inner class CheckBoxViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.textFieldTitle)
        val description: TextView = itemView.findViewById(R.id.textFieldDescription)
        val checkBox: CheckBox = itemView.findViewById(R.id.checkBox)
        val placeholderText: TextView = itemView.findViewById(R.id.placeholderText)

        init {
            itemView.setClickListener { itemView.requestFocus() }

            // By the time the click listener runs, isChecked already holds the toggled state.
            checkBox.setOnClickListener { v: View? ->
                val question = visibleQuestions?.get(adapterPosition)
                if (question != null && question.required == true) {
                    // A required checkbox is valid only while it is checked.
                    fieldsValidityMap[question.key] = checkBox.isChecked
                }

                val questionnaireQuestion = visibleQuestions?.get(adapterPosition)
                if (questionnaireQuestion != null) {
                    val key: String? = questionnaireQuestion.key
                    if (key != null) {
                        val valueMap: MutableMap<String, ParcelableValue?> = mutableMapOf()
                        // An unchecked box stores false rather than removing the answer.
                        valueMap["value"] = ParcelableValue.BoolValue(checkBox.isChecked)
                        // The previous Boolean under this key is replaced, so the answer always
                        // holds the state after the latest click.
                        answers[key] = valueMap
                    }
                }

                // Called after the answer is written, so conditions on this checkbox see the new
                // value.
                refreshDependencies(question, adapterPosition)

                Handler(Looper.getMainLooper()).postDelayed({
                    // The runnable reads the map when it runs, after any rows inserted by the
                    // refresh have had time to bind.
                    validityEvents.value = Event(!fieldsValidityMap.containsValue(false))
                }, 150)
            }
        }
    }

    /**
     * Replaces the list used by setCountry lookups. Holders already created keep the list their
     * picker was built with.
     */
    fun setCountries(countriesList: List<Country>?) {
        this.countriesList = countriesList
    }

    /**
     * Country row. The picker dialog selects a country, setCountry stores its ISO code and shows
     * its ISO3, and the clear icon removes the answer.
     */
    internal inner class CountryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title : TextView = itemView.findViewById(R.id.textFieldTitle)
        val description : TextView = itemView.findViewById(R.id.textFieldDescription)
        val countryName : TextView = itemView.findViewById(R.id.countryName)
        private val emptyIcon : ImageView = itemView.findViewById(R.id.countryIcon)
        private val clearIcon : ImageView = itemView.findViewById(R.id.clearIcon)
        var countryPicker : CountrySelectorDialog? = null
        var selectedIso: String? = null

        init {
            itemView.setClickListener { itemView.requestFocus() }

            // The picker is built once per holder with the countries list of that moment. A later
            // setCountries does not reach pickers already built.
            countryPicker = CountrySelectorDialog(context, layoutInflater, countriesList)
            countryName.setClickListener {
                // Each tap gives the dialog a new CountrySelectionListener wrapping this holder.
                countryPicker?.show(CountrySelectionListener(this))
            }
            // The clear handler resets the text and hint, since setCountry(null) only touches the
            // icons, the answer and validity.
            clearIcon.setClickListener {
                selectedIso = null
                setCountry(null)
                countryName.text = ""
                countryName.hint = visibleQuestions?.get(adapterPosition)?.placeholder
            }
        }

        /**
         * Shared by bindCountry and the clear icon. A null ISO removes the answer and marks a
         * required question invalid.
         */
        fun setCountry(countryISO: String?) {
            val question = visibleQuestions?.get(adapterPosition)
            if (question != null && question.required == true) {
                // A required country is valid exactly while an ISO code is set.
                fieldsValidityMap[question.key] = countryISO != null
            }

            if (countryISO != null) {
                // The answer stores countryISO, while the row shows that country's countryISO3.
                // The ISO must be present in countriesList, because first throws when nothing
                // matches; with a null list the text becomes null.
                countryName.text = countriesList?.first { it.countryISO == countryISO }?.mCountryISO3
                // As in the date rows, only one of the empty icon and the clear icon shows at a
                // time.
                emptyIcon.visibility = View.INVISIBLE
                clearIcon.visibility = View.VISIBLE
                val questionnaireQuestion = visibleQuestions?.get(adapterPosition)
                if (questionnaireQuestion != null) {
                    val key: String? = questionnaireQuestion.key
                    if (key != null) {
                        val valueMap: MutableMap<String, ParcelableValue?> = mutableMapOf()
                        valueMap["value"] = ParcelableValue.StringValue(countryISO)
                        answers[key] = valueMap
                    }
                }
            } else {
                emptyIcon.visibility = View.VISIBLE
                clearIcon.visibility = View.INVISIBLE
                val questionnaireQuestion = visibleQuestions?.get(adapterPosition)
                if (questionnaireQuestion != null) {
                    val key: String? = questionnaireQuestion.key
                    if (key != null) {
                        // The key is removed, so bindCountry later treats the row as empty.
                        answers.remove(key)
                    }
                }
            }
            // Published immediately; country rows do not refresh dependents.
            validityEvents.value = Event(!fieldsValidityMap.containsValue(false))
        }
    }

    /**
     * Color row. The box shows the chosen color, and the dialog's OK button stores it as a
     * lowercase "#" plus six hex digits.
     */
    internal inner class ColorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title : TextView = itemView.findViewById(R.id.textFieldTitle)
        val description : TextView = itemView.findViewById(R.id.textFieldDescription)
        val colorBox : ConstraintLayout = itemView.findViewById(R.id.color_box)

        init {
            itemView.setClickListener { itemView.requestFocus() }
            // Every tap builds and shows a new dialog.
            colorBox.setOnClickListener { showColorPicker() }
        }

        /**
         * Only a non-null value changes the box color; bindColor has already reset it to gray.
         */
        fun applyColor(question: QuestionnaireQuestion, colorHex: String?) {
            // The question comes from bindColor rather than from adapterPosition.
            if (question.required == true) {
                // A null color marks a required question invalid, while optional ones keep their
                // entry.
                fieldsValidityMap[question.key] = colorHex != null
            }

            if (colorHex != null) {
                // Color.parseColor throws on a string it cannot parse. Values written by this row
                // are "#" followed by lowercase hex digits, which it accepts.
                colorBox.setBackgroundColor(Color.parseColor(colorHex))
            }
            // Published on every bind, whether or not a color is stored.
            validityEvents.value = Event(!fieldsValidityMap.containsValue(false))
        }

        private fun showColorPicker() {
            // The dialog's title is the question's description, read when the dialog opens.
            val question : QuestionnaireQuestion? = visibleQuestions?.get(adapterPosition)
            // The dialog is kept in the adapter's colorPickerDialog property, so only the most
            // recently opened one is held.
            colorPickerDialog = com.skydoves.colorpickerview.ColorPickerDialog.Builder(context, R.style.gallaza_AppTheme_Dialog_Alert_BaseStyle)
                .setTitle(question?.description)
                .setPositiveButton(context.getString(android.R.string.ok), com.skydoves.colorpickerview.listeners.ColorEnvelopeListener { colorEnvelope, fromUser ->
                    colorBox.setBackgroundColor(colorEnvelope.color)
                    // Choosing a color always makes a required color question valid; nothing in
                    // this row clears the answer.
                    if (question?.required == true) {
                        fieldsValidityMap[question.key] = true
                    }
                    // The answer is keyed by the question at adapterPosition when OK is pressed.
                    val questionnaireQuestion = visibleQuestions?.get(adapterPosition)
                    if (questionnaireQuestion != null) {
                        val key: String? = questionnaireQuestion.key
                        if (key != null) {
                            val valueMap: MutableMap<String, ParcelableValue?> = mutableMapOf()
                            // The hex code starts with the alpha byte, which is dropped
                            valueMap["value"] =
                                ParcelableValue.StringValue("#" + colorEnvelope.hexCode.substring(2).lowercase())
                            // For example, a hexCode of "FF1A2B3C" is stored as "#1a2b3c".
                            answers[key] = valueMap
                        }
                    }
                    // Published at once, since color rows do not refresh dependents.
                    validityEvents.value = Event(!fieldsValidityMap.containsValue(false))
                })
                .setNegativeButton(context.getString(android.R.string.cancel)) { dialog, which -> dialog.dismiss() }
                .attachAlphaSlideBar(false)
                .attachBrightnessSlideBar(false)
                .setBottomSpace(8)
                .show()
        }
    }

    /**
     * Shows the satisfied dependents directly after the answered question, skipping those already
     * visible.
     */
    private fun insertDependentQuestions(dependentQuestions: List<QuestionnaireQuestion>,
                                         position: Int,
                                         currentQuestion: QuestionnaireQuestion?) {

        // Each satisfied dependent is handled on its own, in the order the list gives them.
        for (dependentQuestion in dependentQuestions) {
            // Already visible questions are skipped, matched with equals. Answering the same
            // question again does not duplicate rows.
            if (visibleQuestions?.contains(dependentQuestion) == true) {
                continue
            }
            // Compared with itemCount before this insertion, so this is true only when the
            // answered question was the last visible row. In that case sectionErrors is raised
            // once for each inserted question.
            val isLastItem = position == itemCount -1
            // Each dependent is placed directly after the answered question, and that index is
            // looked up again for every item. Several dependents therefore end up in reverse
            // order: inserting A and then B after Q at index 2 gives Q, B, A at 2, 3 and 4.
            val insertPosition = visibleQuestions?.indexOf(currentQuestion)
            // If the answered question is no longer visible, indexOf gives -1 and nothing is
            // inserted.
            if (insertPosition != null && insertPosition > -1) {
                // insertPosition + 1 places the row right below the answered question, and the
                // notify call reports that same index.
                visibleQuestions?.add(insertPosition + 1, dependentQuestion)
                // A newly shown required question starts invalid and an optional one starts valid,
                // the same rule setQuestions applies.
                fieldsValidityMap[dependentQuestion.key] = !(dependentQuestion.required == true)
                notifyItemInserted(insertPosition + 1)
                // isLastItem is recomputed for each dependent. With the answered question at
                // position 2 of 3 rows, the first insertion sees itemCount 3 and raises
                // sectionErrors, while the second sees itemCount 4 and does not.
                if (isLastItem) {
                    questionnaireViewModel.sectionErrors.value = Event(true)
                }
            }
        }
    }

    /**
     * For each hidden question, removes the visible questions whose conditions refer to its key.
     */
    private fun removeDependentQuestions(questions: List<QuestionnaireQuestion>) {
        // Each hidden question's dependents are searched for among visibleQuestions only, since a
        // question without a row has nothing to remove.
        for (priorQuestion in questions) {
            val dependentQuestions = ConditionEvaluator.findDependentQuestions(visibleQuestions, section?.key, priorQuestion.key)
            // A null result means there are no dependents and the question is skipped.
            if (dependentQuestions != null) {
                removeVisibleQuestions(dependentQuestions)
            }
        }
    }

    /**
     * Removes each listed question that is still visible, along with its answer and validity
     * entry, notifying the removal row by row.
     */
    private fun removeVisibleQuestions(questionsToRemove: List<QuestionnaireQuestion>) {
        for (question in questionsToRemove) {
            // Questions not currently shown are skipped, so a question listed twice is removed
            // only once.
            if (visibleQuestions?.contains(question) == true) {
                // The position is read before removal so notifyItemRemoved reports the row that
                // actually disappears.
                val removePosition = visibleQuestions?.indexOf(question)
                if (removePosition != null && removePosition > -1) {
                    // The hidden question's answer is dropped with it, so it no longer appears in
                    // answers or feeds later condition checks.
                    visibleQuestions?.get(removePosition)?.key?.let { answers.remove(it) }
                    // remove drops the first equal element, the same one indexOf found above.
                    visibleQuestions?.remove(question)
                    // The validity entry goes too, so a hidden required question cannot keep the
                    // section invalid.
                    fieldsValidityMap.remove(question.key)
                    // Rows are notified one at a time, each index taken after the earlier
                    // removals.
                    notifyItemRemoved(removePosition)
                }
            }
        }
    }

    /**
     * Sets the title, options, description and prompt, then turns a stored key back into a spinner
     * position.
     */
    private fun bindSelect(holder: RecyclerView.ViewHolder, position: Int, question: QuestionnaireQuestion) {
        // The cast holds because getItemViewType and onCreateViewHolder both map SELECT to
        // SelectViewHolder; each bind method relies on the same pairing for its own type.
        val selectHolder = holder as SelectViewHolder

        // Required questions get a " *" suffix in the primary color. The span covers only the two
        // appended characters, and SpannedString makes an immutable copy for the TextView.
        val titleText = if (question.required == true) {
            val spannable = SpannableStringBuilder()
            spannable.append(question.title)
            val redColor = ContextCompat.getColor(context, R.color.gallaza_colorPrimary)
            val colorSpan = ForegroundColorSpan(redColor)
            val start = spannable.length
            spannable.append(" *")
            // For a title "Name" the span covers indices 4 to 6, the " *". INCLUSIVE_EXCLUSIVE
            // lets text inserted at its start take the color, but not text at its end.
            spannable.setSpan(colorSpan, start, spannable.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            val spannableString: CharSequence = SpannedString(spannable)
            spannableString
        } else question.title

        // The same title building is repeated in every bind method, so required questions look
        // alike across all row types.
        selectHolder.title.text = titleText
        // Installs the spinner adapter, which has to happen before the setSelection call below.
        selectHolder.setSelectPosition(position)
        selectHolder.description.text = question.description
        // Spinner shows the prompt as the title of its dialog when it opens in dialog mode.
        selectHolder.spinner.prompt = question.placeholder

        val questionnaireAnswers = answers[question.key]

        val selectedSpinnerValue = (questionnaireAnswers?.get("value") as? ParcelableValue.StringValue)?.text

        // Only a StringValue is restored; the null value written by onNothingSelected leaves the
        // spinner at its default position.
        if (answers.containsKey(question.key) && selectedSpinnerValue != null) {
            val options: MutableList<QuestionChoice>? = question.choices?.toMutableList()

            // Mirrors the placeholder insertion in setSelectPosition so the index lines up with
            // the spinner adapter. For an optional question with choices [a, b] and a stored "b",
            // the adapter holds [placeholder, a, b] and the index is 2.
            if (question.required != true && options != null) {
                val defaultPlaceholder = QuestionChoice(null, question.placeholder)
                options.add(0, defaultPlaceholder)
            }
            // options comes from question.choices, so a select question with a stored answer needs
            // a non-null choices list here.
            val selectedPosition = options!!.indexOfFirst { it.key == selectedSpinnerValue }

            selectHolder.spinner.setSelection(selectedPosition)

            // A stored selection makes the question valid whether or not it is required.
            fieldsValidityMap[question.key] = true

            // Published only when an answer is stored; otherwise validity keeps its earlier value.
            validityEvents.value = Event(!fieldsValidityMap.containsValue(false))
        }
    }

    /**
     * Restores the stored selection into the holder's list before bindSelection builds the nested
     * adapter from it.
     */
    private fun bindSelectMulti(holder: RecyclerView.ViewHolder, position: Int, question: QuestionnaireQuestion) {
        val selectMultiHolder = holder as SelectMultiViewHolder

        val titleText = if (question.required == true) {
            val spannable = SpannableStringBuilder()
            spannable.append(question.title)
            val redColor = ContextCompat.getColor(context, R.color.gallaza_colorPrimary)
            val colorSpan = ForegroundColorSpan(redColor)
            val start = spannable.length
            spannable.append(" *")
            spannable.setSpan(colorSpan, start, spannable.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            val spannableString: CharSequence = SpannedString(spannable)
            spannableString
        } else question.title

        selectMultiHolder.title.text = titleText
        selectMultiHolder.description.text = question.description

        val questionnaireAnswers = answers[question.key]

        // The holder's list is emptied before refilling, so selections from a previously bound
        // question do not carry over.
        selectMultiHolder.selectedValues.clear()

        val selectedValues: List<String>? =
            (questionnaireAnswers?.get("value") as? ParcelableValue.StringListValue)?.strings

        // Only a StringListValue is restored; any other stored value leaves the selection empty.
        if (answers.containsKey(question.key) && selectedValues != null) {
            for (item in selectedValues) {
                selectMultiHolder.selectedValues.add(item)
            }

            // Set true here, but bindSelection below recomputes it for required questions, so a
            // stored empty list ends up invalid.
            fieldsValidityMap[question.key] = true

            validityEvents.value = Event(!fieldsValidityMap.containsValue(false))
        }

        selectMultiHolder.bindSelection(position)
    }

    /**
     * Restores a stored list as comma-joined text in the field.
     */
    private fun bindList(holder: RecyclerView.ViewHolder, position: Int, question: QuestionnaireQuestion) {
        val listHolder = holder as ListViewHolder

        val titleText = if (question.required == true) {
            val spannable = SpannableStringBuilder()
            spannable.append(question.title)
            val redColor = ContextCompat.getColor(context, R.color.gallaza_colorPrimary)
            val colorSpan = ForegroundColorSpan(redColor)
            val start = spannable.length
            spannable.append(" *")
            spannable.setSpan(colorSpan, start, spannable.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            val spannableString: CharSequence = SpannedString(spannable)
            spannableString
        } else question.title

        listHolder.title.text = titleText

        listHolder.description.text = question.description

        // Clears what a recycled holder showed before. The watcher is not attached yet, so the
        // stored answer is untouched.
        listHolder.listInput.text.clear()
        listHolder.listInput.hint = question.placeholder

        val questionnaireAnswers = answers[question.key]

        val value: List<String>? = (questionnaireAnswers?.get("value") as? ParcelableValue.StringListValue)?.strings

        // Only a StringListValue is restored, and the text is rebuilt from the items rather than
        // kept from typing.
        if (answers.containsKey(question.key) && value != null) {
            var resultText: CharSequence = ""

            for (item in value) {
                // Each item is followed by ", ", so ["x", "y"] becomes "x, y, ". This is the same
                // form the IME action produces, and the next item can be typed straight after it.
                resultText = "$resultText$item, "
            }

            listHolder.listInput.setText(
                resultText, TextView.BufferType.EDITABLE
            )

            if (question.required == true) {
                // resultText is empty only when the stored list is empty.
                fieldsValidityMap[question.key] = resultText.isNotEmpty()
            } else {
                // An optional list with a stored value is always valid, matching the watcher's
                // rule.
                fieldsValidityMap[question.key] = true
            }

            validityEvents.value = Event(!fieldsValidityMap.containsValue(false))
        }
    }

    /**
     * Restores a plain text answer and sets the keyboard action. The same steps recur for the text
     * area, integer, float, URL, phone, email and password rows.
     */
    private fun bindText(holder: RecyclerView.ViewHolder, position: Int, question: QuestionnaireQuestion) {
        val textHolder = holder as TextViewHolder

        val titleText = if (question.required == true) {
            val spannable = SpannableStringBuilder()
            spannable.append(question.title)
            val redColor = ContextCompat.getColor(context, R.color.gallaza_colorPrimary)
            val colorSpan = ForegroundColorSpan(redColor)
            val start = spannable.length
            spannable.append(" *")
            spannable.setSpan(colorSpan, start, spannable.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            val spannableString: CharSequence = SpannedString(spannable)
            spannableString
        } else question.title

        textHolder.title.text = titleText

        textHolder.description.text = question.description

        // Clears the text of a recycled holder while its watcher is detached, so the answer of the
        // question being bound is not removed.
        textHolder.textInput.text.clear()
        textHolder.textInput.hint = question.placeholder
        // Every row but the last visible one gets Next, and the last gets Done. This is set at
        // bind time and is not revisited when rows are inserted or removed later.
        if (position < visibleQuestions!!.size - 1) {
            // With 3 visible rows, positions 0 and 1 get Next and position 2 gets Done.
            textHolder.textInput.imeOptions = EditorInfo.IME_ACTION_NEXT
        } else {
            textHolder.textInput.imeOptions = EditorInfo.IME_ACTION_DONE
        }

        val questionnaireAnswers = answers[question.key]

        val value = (questionnaireAnswers?.get("value") as? ParcelableValue.StringValue)?.text

        // Validity is rewritten only when something is stored; otherwise the entry keeps its value
        // from setQuestions or an earlier edit.
        if (answers.containsKey(question.key) && value != null) {
            textHolder.textInput.setText(
                value, TextView.BufferType.EDITABLE
            )

            if (question.required == true) {
                fieldsValidityMap[question.key] = value.isNotEmpty()
            } else {
                fieldsValidityMap[question.key] = true
            }

            validityEvents.value = Event(!fieldsValidityMap.containsValue(false))
        }
    }

    /**
     * Like bindText, except that a stored URL is checked against Patterns.WEB_URL again.
     */
    private fun bindUrl(holder: RecyclerView.ViewHolder, position: Int, question: QuestionnaireQuestion) {
        val urlHolder = holder as UrlViewHolder

        val titleText = if (question.required == true) {
            val spannable = SpannableStringBuilder()
            spannable.append(question.title)
            val redColor = ContextCompat.getColor(context, R.color.gallaza_colorPrimary)
            val colorSpan = ForegroundColorSpan(redColor)
            val start = spannable.length
            spannable.append(" *")
            spannable.setSpan(colorSpan, start, spannable.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            val spannableString: CharSequence = SpannedString(spannable)
            spannableString
        } else question.title

        urlHolder.title.text = titleText

        urlHolder.description.text = question.description

        urlHolder.urlInput.text.clear()
        urlHolder.urlInput.hint = question.placeholder
        if (position < visibleQuestions!!.size - 1) {
            urlHolder.urlInput.imeOptions = EditorInfo.IME_ACTION_NEXT
        } else {
            urlHolder.urlInput.imeOptions = EditorInfo.IME_ACTION_DONE
        }

        val questionnaireAnswers = answers[question.key]

        val value = (questionnaireAnswers?.get("value") as? ParcelableValue.StringValue)?.text

        if (answers.containsKey(question.key) && value != null) {

            urlHolder.urlInput.setText(
                value, TextView.BufferType.EDITABLE
            )

            if (question.required == true) {
                // A stored URL is checked again on each bind, so a non-empty value that fails
                // WEB_URL keeps the section invalid even for an optional question.
                fieldsValidityMap[question.key] = value.isNotEmpty() && Patterns.WEB_URL.matcher(value).matches()
            } else {
                fieldsValidityMap[question.key] = value.isEmpty() || Patterns.WEB_URL.matcher(value).matches()
            }

            validityEvents.value = Event(!fieldsValidityMap.containsValue(false))
        }
    }

    /**
     * Text area rows bind exactly like text rows, with their own layout held in a TextViewHolder.
     */
    private fun bindTextArea(holder: RecyclerView.ViewHolder, position: Int, question: QuestionnaireQuestion) {
        val textAreaHolder = holder as TextViewHolder

        val titleText = if (question.required == true) {
            val spannable = SpannableStringBuilder()
            spannable.append(question.title)
            val redColor = ContextCompat.getColor(context, R.color.gallaza_colorPrimary)
            val colorSpan = ForegroundColorSpan(redColor)
            val start = spannable.length
            spannable.append(" *")
            spannable.setSpan(colorSpan, start, spannable.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            val spannableString: CharSequence = SpannedString(spannable)
            spannableString
        } else question.title

        textAreaHolder.title.text = titleText

        textAreaHolder.description.text = question.description

        textAreaHolder.textInput.text.clear()
        textAreaHolder.textInput.hint = question.placeholder
        if (position < visibleQuestions!!.size - 1) {
            textAreaHolder.textInput.imeOptions = EditorInfo.IME_ACTION_NEXT
        } else {
            textAreaHolder.textInput.imeOptions = EditorInfo.IME_ACTION_DONE
        }

        val questionnaireAnswers = answers[question.key]

        val value = (questionnaireAnswers?.get("value") as? ParcelableValue.StringValue)?.text

        if (answers.containsKey(question.key) && value != null) {

            textAreaHolder.textInput.setText(
                value, TextView.BufferType.EDITABLE
            )

            if (question.required == true) {
                fieldsValidityMap[question.key] = value.isNotEmpty()
            } else {
                fieldsValidityMap[question.key] = true
            }

            validityEvents.value = Event(!fieldsValidityMap.containsValue(false))
        }
    }

    /**
     * Like bindEmail, but the stored number is checked with isValidPhoneNumber.
     */
    private fun bindTel(holder: RecyclerView.ViewHolder, position: Int, question: QuestionnaireQuestion) {
        val telHolder = holder as TelViewHolder

        val titleText = if (question.required == true) {
            val spannable = SpannableStringBuilder()
            spannable.append(question.title)
            val redColor = ContextCompat.getColor(context, R.color.gallaza_colorPrimary)
            val colorSpan = ForegroundColorSpan(redColor)
            val start = spannable.length
            spannable.append(" *")
            spannable.setSpan(colorSpan, start, spannable.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            val spannableString: CharSequence = SpannedString(spannable)
            spannableString
        } else question.title

        telHolder.title.text = titleText

        telHolder.description.text = question.description

        telHolder.telInput.text.clear()
        telHolder.telInput.hint = question.placeholder
        if (position < visibleQuestions!!.size - 1) {
            telHolder.telInput.imeOptions = EditorInfo.IME_ACTION_NEXT
        } else {
            telHolder.telInput.imeOptions = EditorInfo.IME_ACTION_DONE
        }

        val questionnaireAnswers = answers[question.key]

        val value = (questionnaireAnswers?.get("value") as? ParcelableValue.StringValue)?.text

        if (answers.containsKey(question.key) && value != null) {

            telHolder.telInput.setText(
                value, TextView.BufferType.EDITABLE
            )

            if (question.required == true) {
                // The number is checked again on every bind, with the activity as context.
                fieldsValidityMap[question.key] = value.isNotEmpty() && isValidPhoneNumber(value, context)
            } else {
                fieldsValidityMap[question.key] = value.isEmpty() || isValidPhoneNumber(value, context)
            }

            validityEvents.value = Event(!fieldsValidityMap.containsValue(false))
        }
    }

    /**
     * Restores the stored choice key into the radio buttons. Unlike the text rows, validity is
     * recomputed on every bind, whether or not an answer is stored.
     */
    private fun bindRadio(holder: RecyclerView.ViewHolder, position: Int, question: QuestionnaireQuestion) {
        val radioHolder = holder as RadioViewHolder

        val titleText = if (question.required == true) {
            val spannable = SpannableStringBuilder()
            spannable.append(question.title)
            val redColor = ContextCompat.getColor(context, R.color.gallaza_colorPrimary)
            val colorSpan = ForegroundColorSpan(redColor)
            val start = spannable.length
            spannable.append(" *")
            spannable.setSpan(colorSpan, start, spannable.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            val spannableString: CharSequence = SpannedString(spannable)
            spannableString
        } else question.title

        radioHolder.title.text = titleText

        radioHolder.description.text = question.description

        val questionnaireAnswers = answers[question.key]

        val selectedText = (questionnaireAnswers?.get("value") as? ParcelableValue.StringValue)?.text

        // The stored key is matched against the question's choices. An unknown key binds as no
        // selection, which leaves a required question invalid.
        if (answers.containsKey(question.key) && selectedText != null) {

            // Matched among the bound question's choices by key; titles are not compared.
            val selectedChoice : QuestionChoice? =
                visibleQuestions?.get(position)?.choices?.firstOrNull { it.key == selectedText }

            // Both branches call setOptionChoice, so the buttons are rebuilt on every bind.
            radioHolder.setOptionChoice(position, selectedChoice)
        } else {
            radioHolder.setOptionChoice(position, null)
        }
    }

    /**
     * Restores a stored password into the field, like bindText.
     */
    private fun bindPassword(holder: RecyclerView.ViewHolder, position: Int, question: QuestionnaireQuestion) {
        val passwordHolder = holder as PasswordViewHolder

        val titleText = if (question.required == true) {
            val spannable = SpannableStringBuilder()
            spannable.append(question.title)
            val redColor = ContextCompat.getColor(context, R.color.gallaza_colorPrimary)
            val colorSpan = ForegroundColorSpan(redColor)
            val start = spannable.length
            spannable.append(" *")
            spannable.setSpan(colorSpan, start, spannable.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            val spannableString: CharSequence = SpannedString(spannable)
            spannableString
        } else question.title

        passwordHolder.title.text = titleText

        passwordHolder.description.text = question.description

        passwordHolder.passwordInput.text.clear()
        passwordHolder.passwordInput.hint = question.placeholder
        if (position < visibleQuestions!!.size - 1) {
            passwordHolder.passwordInput.imeOptions = EditorInfo.IME_ACTION_NEXT
        } else {
            passwordHolder.passwordInput.imeOptions = EditorInfo.IME_ACTION_DONE
        }

        val questionnaireAnswers = answers[question.key]

        val value = (questionnaireAnswers?.get("value") as? ParcelableValue.StringValue)?.text

        if (answers.containsKey(question.key) && value != null) {

            // The restored text is shown masked or plain according to the holder's current
            // transformation method.
            passwordHolder.passwordInput.setText(
                value, TextView.BufferType.EDITABLE
            )

            if (question.required == true) {
                fieldsValidityMap[question.key] = value.isNotEmpty()
            } else {
                fieldsValidityMap[question.key] = true
            }

            validityEvents.value = Event(!fieldsValidityMap.containsValue(false))
        }
    }

    /**
     * Shows the placeholder and then any stored file name; validity changes only when a file is
     * stored.
     */
    private fun bindImage(holder: RecyclerView.ViewHolder, question: QuestionnaireQuestion) {
        val imageHolder = holder as ImageViewHolder

        val titleText = if (question.required == true) {
            val spannable = SpannableStringBuilder()
            spannable.append(question.title)
            val redColor = ContextCompat.getColor(context, R.color.gallaza_colorPrimary)
            val colorSpan = ForegroundColorSpan(redColor)
            val start = spannable.length
            spannable.append(" *")
            spannable.setSpan(colorSpan, start, spannable.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            val spannableString: CharSequence = SpannedString(spannable)
            spannableString
        } else question.title

        imageHolder.title.text = titleText

        imageHolder.description.text = question.description

        // Set before setImageKey, which leaves it in place when nothing is stored.
        imageHolder.imageName.text = question.placeholder

        val questionnaireAnswers = answers[question.key]

        val selectedUri = (questionnaireAnswers?.get("value") as? ParcelableValue.StringValue)?.text

        if (answers.containsKey(question.key) && selectedUri != null) {
            // setImageKey replaces the placeholder name with the recorded file name when a file is
            // stored.
            imageHolder.setImageKey(question.key, selectedUri)
        } else {
            // Without a stored file this call does nothing, so validity keeps its value from
            // setQuestions or an earlier pick.
            imageHolder.setImageKey()
        }
    }

    /**
     * File counterpart of bindImage, with the same placeholder-then-name order.
     */
    private fun bindFile(holder: RecyclerView.ViewHolder, question: QuestionnaireQuestion) {
        val fileHolder = holder as FileViewHolder

        val titleText = if (question.required == true) {
            val spannable = SpannableStringBuilder()
            spannable.append(question.title)
            val redColor = ContextCompat.getColor(context, R.color.gallaza_colorPrimary)
            val colorSpan = ForegroundColorSpan(redColor)
            val start = spannable.length
            spannable.append(" *")
            spannable.setSpan(colorSpan, start, spannable.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            val spannableString: CharSequence = SpannedString(spannable)
            spannableString
        } else question.title

        fileHolder.title.text = titleText

        fileHolder.description.text = question.description

        fileHolder.fileName.text = question.placeholder

        val questionnaireAnswers = answers[question.key]

        val selectedUri = (questionnaireAnswers?.get("value") as? ParcelableValue.StringValue)?.text

        if (answers.containsKey(question.key) && selectedUri != null) {
            fileHolder.setFileKey(question.key, selectedUri)
        } else {
            // As with images, this call changes nothing when no file is stored.
            fileHolder.setFileKey()
        }
    }

    /**
     * Integer rows bind like text rows; the stored StringValue text goes back into the field
     * unchanged.
     */
    private fun bindInteger(holder: RecyclerView.ViewHolder, position: Int, question: QuestionnaireQuestion) {
        val intHolder = holder as TextViewHolder

        val titleText = if (question.required == true) {
            val spannable = SpannableStringBuilder()
            spannable.append(question.title)
            val redColor = ContextCompat.getColor(context, R.color.gallaza_colorPrimary)
            val colorSpan = ForegroundColorSpan(redColor)
            val start = spannable.length
            spannable.append(" *")
            spannable.setSpan(colorSpan, start, spannable.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            val spannableString: CharSequence = SpannedString(spannable)
            spannableString
        } else question.title

        intHolder.title.text = titleText

        intHolder.description.text = question.description

        intHolder.textInput.text.clear()
        intHolder.textInput.hint = question.placeholder
        if (position < visibleQuestions!!.size - 1) {
            intHolder.textInput.imeOptions = EditorInfo.IME_ACTION_NEXT
        } else {
            intHolder.textInput.imeOptions = EditorInfo.IME_ACTION_DONE
        }

        val questionnaireAnswers = answers[question.key]

        val value = (questionnaireAnswers?.get("value") as? ParcelableValue.StringValue)?.text

        if (answers.containsKey(question.key) && value != null) {

            intHolder.textInput.setText(
                value, TextView.BufferType.EDITABLE
            )

            if (question.required == true) {
                fieldsValidityMap[question.key] = value.isNotEmpty()
            } else {
                fieldsValidityMap[question.key] = true
            }

            validityEvents.value = Event(!fieldsValidityMap.containsValue(false))
        }
    }

    /**
     * Float rows bind like text rows too, and validity only checks that the stored text is
     * non-empty.
     */
    private fun bindFloat(holder: RecyclerView.ViewHolder, position: Int, question: QuestionnaireQuestion) {
        val floatHolder = holder as TextViewHolder

        val titleText = if (question.required == true) {
            val spannable = SpannableStringBuilder()
            spannable.append(question.title)
            val redColor = ContextCompat.getColor(context, R.color.gallaza_colorPrimary)
            val colorSpan = ForegroundColorSpan(redColor)
            val start = spannable.length
            spannable.append(" *")
            spannable.setSpan(colorSpan, start, spannable.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            val spannableString: CharSequence = SpannedString(spannable)
            spannableString
        } else question.title

        floatHolder.title.text = titleText

        floatHolder.description.text = question.description

        floatHolder.textInput.text.clear()
        floatHolder.textInput.hint = question.placeholder
        if (position < visibleQuestions!!.size - 1) {
            floatHolder.textInput.imeOptions = EditorInfo.IME_ACTION_NEXT
        } else {
            floatHolder.textInput.imeOptions = EditorInfo.IME_ACTION_DONE
        }

        val questionnaireAnswers = answers[question.key]

        val value = (questionnaireAnswers?.get("value") as? ParcelableValue.StringValue)?.text

        if (answers.containsKey(question.key) && value != null) {

            floatHolder.textInput.setText(
                value, TextView.BufferType.EDITABLE
            )

            if (question.required == true) {
                fieldsValidityMap[question.key] = value.isNotEmpty()
            } else {
                fieldsValidityMap[question.key] = true
            }

            validityEvents.value = Event(!fieldsValidityMap.containsValue(false))
        }
    }

    /**
     * Resets the box, then reapplies any stored color; applyColor(question, null) still updates
     * validity for a required question.
     */
    private fun bindColor(holder: RecyclerView.ViewHolder, question: QuestionnaireQuestion) {
        val colorHolder = holder as ColorViewHolder
        val titleText = if (question.required == true) {
            val spannable = SpannableStringBuilder()
            spannable.append(question.title)
            val redColor = ContextCompat.getColor(context, R.color.gallaza_colorPrimary)
            val colorSpan = ForegroundColorSpan(redColor)
            val start = spannable.length
            spannable.append(" *")
            spannable.setSpan(colorSpan, start, spannable.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            val spannableString: CharSequence = SpannedString(spannable)
            spannableString
        } else question.title
        colorHolder.title.text = titleText
        colorHolder.description.text = question.description
        // Reset first so a recycled holder does not show the previous row's color.
        colorHolder.colorBox.setBackgroundColor(ContextCompat.getColor(context, R.color.gallaza_gray))

        val questionnaireAnswers = answers[question.key]

        val selectedColor = (questionnaireAnswers?.get("value") as? ParcelableValue.StringValue)?.text

        if (answers.containsKey(question.key) && selectedColor != null) {

            // The stored string must be in a form Color.parseColor accepts, such as the "#" plus
            // six hex digits the dialog writes.
            colorHolder.applyColor(question, selectedColor)

        } else {
            colorHolder.applyColor(question, null)
        }
    }

    /**
     * Restores a stored ISO code through setCountry, which looks it up in countriesList.
     */
    private fun bindCountry(holder: RecyclerView.ViewHolder, question: QuestionnaireQuestion) {
        val countryHolder = holder as CountryViewHolder
        val titleText = if (question.required == true) {
            val spannable = SpannableStringBuilder()
            spannable.append(question.title)
            val redColor = ContextCompat.getColor(context, R.color.gallaza_colorPrimary)
            val colorSpan = ForegroundColorSpan(redColor)
            val start = spannable.length
            spannable.append(" *")
            spannable.setSpan(colorSpan, start, spannable.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            val spannableString: CharSequence = SpannedString(spannable)
            spannableString
        } else question.title

        countryHolder.title.text = titleText
        countryHolder.description.text = question.description
        countryHolder.countryName.hint = question.placeholder

        val questionnaireAnswers = answers[question.key]

        val selectedISO = (questionnaireAnswers?.get("value") as? ParcelableValue.StringValue)?.text

        // When nothing is stored, the row is reset to show only the hint.
        if (answers.containsKey(question.key) && selectedISO != null) {
            countryHolder.setCountry(selectedISO)
        } else {
            countryHolder.selectedIso = null
            countryHolder.countryName.text = ""
            countryHolder.setCountry(null)
        }
    }

    /**
     * Restores a stored date string as it is, or clears the text and the answer.
     */
    private fun bindDate(holder: RecyclerView.ViewHolder, question: QuestionnaireQuestion) {
        val dateHolder = holder as DateViewHolder
        val titleText = if (question.required == true) {
            val spannable = SpannableStringBuilder()
            spannable.append(question.title)
            val redColor = ContextCompat.getColor(context, R.color.gallaza_colorPrimary)
            val colorSpan = ForegroundColorSpan(redColor)
            val start = spannable.length
            spannable.append(" *")
            spannable.setSpan(colorSpan, start, spannable.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            val spannableString: CharSequence = SpannedString(spannable)
            spannableString
        } else question.title
        dateHolder.title.text = titleText
        dateHolder.description.text = question.description
        dateHolder.dateText.hint = question.placeholder
        val questionnaireAnswers = answers[question.key]
        val selectedDate = (questionnaireAnswers?.get("value") as? ParcelableValue.StringValue)?.text
        if (answers.containsKey(question.key) && selectedDate != null) {
            // The stored string is shown unchanged, since date rows do no UTC conversion.
            dateHolder.setSelectedDate(selectedDate)
        } else {
            dateHolder.dateText.text = ""
            // The text is blanked first because setSelectedDate(null) leaves it alone.
            dateHolder.setSelectedDate(null)
        }
    }

    /**
     * Restores a stored UTC date-time and shows it in local time.
     */
    private fun bindDateTime(holder: RecyclerView.ViewHolder, question: QuestionnaireQuestion) {
        val dateTimeHolder = holder as DateTimeViewHolder
        val titleText = if (question.required == true) {
            val spannable = SpannableStringBuilder()
            spannable.append(question.title)
            val redColor = ContextCompat.getColor(context, R.color.gallaza_colorPrimary)
            val colorSpan = ForegroundColorSpan(redColor)
            val start = spannable.length
            spannable.append(" *")
            spannable.setSpan(colorSpan, start, spannable.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            val spannableString: CharSequence = SpannedString(spannable)
            spannableString
        } else question.title
        dateTimeHolder.title.text = titleText
        dateTimeHolder.description.text = question.description
        dateTimeHolder.dateTimeText.hint = question.placeholder
        val questionnaireAnswers = answers[question.key]
        val selectedDateTime = (questionnaireAnswers?.get("value") as? ParcelableValue.StringValue)?.text
        if (answers.containsKey(question.key) && selectedDateTime != null) {
            // Stored values are UTC and the row shows them converted back to local time. The same
            // UTC string is then written back by setSelectedDateTime.
            dateTimeHolder.dateTimeText.text = DateFormatter.convertUtcToLocal(selectedDateTime)
            dateTimeHolder.setSelectedDateTime(selectedDateTime)
        } else {
            dateTimeHolder.dateTimeText.text = ""
            dateTimeHolder.setSelectedDateTime(null)
        }
    }


    /**
     * Restores a stored time, or clears the row when none is stored.
     */
    private fun bindTime(holder: RecyclerView.ViewHolder, question: QuestionnaireQuestion) {
        val timeHolder = holder as TimeViewHolder
        val titleText = if (question.required == true) {
            val spannable = SpannableStringBuilder()
            spannable.append(question.title)
            val redColor = ContextCompat.getColor(context, R.color.gallaza_colorPrimary)
            val colorSpan = ForegroundColorSpan(redColor)
            val start = spannable.length
            spannable.append(" *")
            spannable.setSpan(colorSpan, start, spannable.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            val spannableString: CharSequence = SpannedString(spannable)
            spannableString
        } else question.title
        timeHolder.title.text = titleText
        timeHolder.description.text = question.description
        timeHolder.timeText.hint = question.placeholder
        val questionnaireAnswers = answers[question.key]
        val selectedTime = (questionnaireAnswers?.get("value") as? ParcelableValue.StringValue)?.text
        if (answers.containsKey(question.key) && selectedTime != null) {
            // The stored time is shown as is; only date-time values are converted between UTC and
            // local time.
            timeHolder.timeText.text = selectedTime
            timeHolder.setSelectedTime(selectedTime)
        } else {
            timeHolder.timeText.text = ""
            timeHolder.setSelectedTime(null)
        }
    }

    private fun bindEmail(holder: RecyclerView.ViewHolder, position: Int, question: QuestionnaireQuestion) {
        val emailHolder = holder as EmailViewHolder
        val titleText = if (question.required == true) {
            val spannable = SpannableStringBuilder()
            spannable.append(question.title)
            val redColor = ContextCompat.getColor(context, R.color.gallaza_colorPrimary)
            val colorSpan = ForegroundColorSpan(redColor)
            val start = spannable.length
            spannable.append(" *")
            spannable.setSpan(colorSpan, start, spannable.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            val spannableString: CharSequence = SpannedString(spannable)
            spannableString
        } else question.title
        emailHolder.title.text = titleText
        emailHolder.description.text = question.description
        emailHolder.emailInput.text.clear()
        emailHolder.emailInput.hint = question.placeholder
        if (position < visibleQuestions!!.size - 1) {
            emailHolder.emailInput.imeOptions = EditorInfo.IME_ACTION_NEXT
        } else {
            emailHolder.emailInput.imeOptions = EditorInfo.IME_ACTION_DONE
        }
        val questionnaireAnswers = answers[question.key]
        val value = (questionnaireAnswers?.get("value") as? ParcelableValue.StringValue)?.text
        if (answers.containsKey(question.key) && value != null) {
            emailHolder.emailInput.setText(
                value, TextView.BufferType.EDITABLE
            )
            if (question.required == true) {
                // For a required question, a stored "a@b" writes false here, since the pattern
                // needs a dot in the domain.
                fieldsValidityMap[question.key] = value.isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(value).matches()
            } else {
                fieldsValidityMap[question.key] = value.isEmpty() || Patterns.EMAIL_ADDRESS.matcher(value).matches()
            }

            validityEvents.value = Event(!fieldsValidityMap.containsValue(false))
        }
    }

    /**
     * The view type is the QuestionTypeEnum ordinal. Text, text area, integer and float share
     * TextViewHolder but get separate view types, so RecyclerView never reuses one of those
     * layouts for another type. Unknown types fall back to the text layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Every layout is inflated with attachToRoot false, because RecyclerView adds item views
        // itself.
        val holder: RecyclerView.ViewHolder
        holder = when (viewType) {
            QuestionTypeEnum.TEXT.ordinal -> {
                TextViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.gallaza_view_question_questionnaire_text_field, parent, false))
            }
            QuestionTypeEnum.SELECT_MULTI.ordinal -> {
                SelectMultiViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.gallaza_view_question_questionnaire_select_multi_field, parent, false))
            }
            QuestionTypeEnum.COLOR.ordinal -> {
                ColorViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.gallaza_view_question_questionnaire_color_field, parent, false))
            }
            QuestionTypeEnum.COUNTRY.ordinal -> {
                CountryViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.gallaza_view_question_questionnaire_country_field, parent, false))
            }
            QuestionTypeEnum.DATE.ordinal -> {
                DateViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.gallaza_view_question_questionnaire_date_field, parent, false))
            }
            QuestionTypeEnum.DATETIME.ordinal -> {
                DateTimeViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.gallaza_view_question_questionnaire_date_time_field, parent, false))
            }
            QuestionTypeEnum.EMAIL.ordinal -> {
                EmailViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.gallaza_view_question_questionnaire_email_field, parent, false))
            }
            QuestionTypeEnum.FILE.ordinal -> {
                FileViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.gallaza_view_question_questionnaire_file_field, parent, false))
            }
            QuestionTypeEnum.FLOAT.ordinal -> {
                // Float, integer and text area rows reuse TextViewHolder with their own layouts;
                // only the view type keeps their holder pools apart.
                TextViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.gallaza_view_question_questionnaire_float_field, parent, false))
            }
            QuestionTypeEnum.IMAGE.ordinal -> {
                ImageViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.gallaza_view_question_questionnaire_image_field, parent, false))
            }
            QuestionTypeEnum.INTEGER.ordinal -> {
                TextViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.gallaza_view_question_questionnaire_integer_field, parent, false))
            }
            QuestionTypeEnum.PASSWORD.ordinal -> {
                PasswordViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.gallaza_view_question_questionnaire_password_field, parent, false))
            }
            QuestionTypeEnum.RADIO.ordinal -> {
                RadioViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.gallaza_view_question_questionnaire_radio_field, parent, false))
            }
            QuestionTypeEnum.SELECT.ordinal -> {
                SelectViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.gallaza_view_question_questionnaire_select_field, parent, false))
            }
            QuestionTypeEnum.CHECKBOX.ordinal -> {
                CheckBoxViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.gallaza_view_question_questionnaire_check_field, parent, false))
            }
            QuestionTypeEnum.TEL.ordinal -> {
                TelViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.gallaza_view_question_questionnaire_tel_field, parent, false))
            }
            QuestionTypeEnum.TEXT_AREA.ordinal -> {
                TextViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.gallaza_view_question_questionnaire_text_area_field, parent, false))
            }
            QuestionTypeEnum.TIME.ordinal -> {
                TimeViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.gallaza_view_question_questionnaire_time_field, parent, false))
            }
            QuestionTypeEnum.URL.ordinal -> {
                UrlViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.gallaza_view_question_questionnaire_url_field, parent, false))
            }
            QuestionTypeEnum.LIST.ordinal -> {
                ListViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.gallaza_view_question_questionnaire_list_field, parent, false))
            }
            else -> TextViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.gallaza_view_question_questionnaire_text_field, parent, false))
        }
        return holder
    }

    /**
     * With no questions set, the list is empty.
     */
    override fun getItemCount(): Int = if (visibleQuestions != null) visibleQuestions!!.size else 0

    override fun getItemViewType(position: Int): Int {
        // A question without a type is shown as a text row. Both this method and
        // onCreateViewHolder use ordinal, so the two always agree.
        val type: QuestionTypeEnum = visibleQuestions?.get(position)?.type ?: QuestionTypeEnum.TEXT
        return type.ordinal
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Nothing is bound while no questions are set.
        if (visibleQuestions == null) return
        val question: QuestionnaireQuestion = visibleQuestions?.get(position) ?: return

        // A question with a null type gets a text holder from getItemViewType but falls to the
        // else branch here, so nothing is bound into it.
        when (question.type) {
            QuestionTypeEnum.TEXT -> bindText(holder, position, question)

            QuestionTypeEnum.SELECT -> bindSelect(holder, position, question)

            QuestionTypeEnum.SELECT_MULTI -> bindSelectMulti(holder, position, question)

            QuestionTypeEnum.CHECKBOX -> bindCheckBox(holder, position, question)

            QuestionTypeEnum.IMAGE -> bindImage(holder,question)

            QuestionTypeEnum.DATETIME -> bindDateTime(holder, question)

            QuestionTypeEnum.FILE -> bindFile(holder,question)

            QuestionTypeEnum.COLOR -> bindColor(holder, question)

            QuestionTypeEnum.COUNTRY -> bindCountry(holder, question)

            QuestionTypeEnum.DATE -> bindDate(holder, question)

            QuestionTypeEnum.EMAIL -> bindEmail(holder, position, question)

            QuestionTypeEnum.FLOAT -> bindFloat(holder, position, question)

            QuestionTypeEnum.INTEGER -> bindInteger(holder, position, question)

            QuestionTypeEnum.PASSWORD -> bindPassword(holder, position, question)

            QuestionTypeEnum.RADIO -> {
                bindRadio(holder, position, question)
            }

            QuestionTypeEnum.TEL -> bindTel(holder, position, question)

            QuestionTypeEnum.TEXT_AREA -> bindTextArea(holder, position, question)

            QuestionTypeEnum.TIME -> bindTime(holder, question)

            QuestionTypeEnum.URL -> bindUrl(holder, position, question)

            QuestionTypeEnum.LIST -> bindList(holder, position, question)

            else -> {}
        }
    }

    /**
     * Restores a stored checkbox answer. When nothing is stored, the box is shown unchecked.
     */
    private fun bindCheckBox(
        holder: RecyclerView.ViewHolder,
        position: Int,
        question: QuestionnaireQuestion
    ) {
        // Restores a stored Boolean into the checkbox and recomputes validity only when one is
        // stored.
        val checkBoxHolder = holder as CheckBoxViewHolder

        val titleText = if (question.required == true) {
            val spannable = SpannableStringBuilder()
            spannable.append(question.title)
            val redColor = ContextCompat.getColor(context, R.color.gallaza_colorPrimary)
            val colorSpan = ForegroundColorSpan(redColor)
            val start = spannable.length
            spannable.append(" *")
            spannable.setSpan(colorSpan, start, spannable.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            val spannableString: CharSequence = SpannedString(spannable)
            spannableString
        } else question.title

        checkBoxHolder.title.text = titleText
        checkBoxHolder.description.text = question.description
        checkBoxHolder.placeholderText.text = question.placeholder

        val questionnaireAnswers = answers[question.key]

        val booleanValue = (questionnaireAnswers?.get("value") as? ParcelableValue.BoolValue)?.value

        // Unchecked first, so a recycled holder never keeps the previous row's tick.
        checkBoxHolder.checkBox.setChecked(false)
        // A stored false on a required checkbox leaves it invalid.
        if (answers.containsKey(question.key) && booleanValue != null) {
            // setChecked does not fire the click listener, so binding a stored value writes
            // nothing to answers.
            checkBoxHolder.checkBox.setChecked(booleanValue)
            if (question.required == true) {
                fieldsValidityMap[question.key] = booleanValue
            } else {
                fieldsValidityMap[question.key] = true
            }
            validityEvents.value = Event(!fieldsValidityMap.containsValue(false))
        }
    }

    /**
     * Watchers are attached here and removed on detach. The clear() and setText() calls in the
     * bind methods run while a fresh or recycled holder is still detached, so they write nothing
     * to answers or validity. Once the holder is attached, every edit rewrites the entry for its
     * current adapterPosition.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        // The checks are independent ifs; because the holder classes are unrelated, at most one of
        // them matches.
        if (holder is TextViewHolder) {
            holder.textInput.addTextChangedListener(holder.watcher)
        }
        if (holder is EmailViewHolder) {
            holder.emailInput.addTextChangedListener(holder.textWatcher)
        }
        if (holder is PasswordViewHolder) {
            holder.passwordInput.addTextChangedListener(holder.textWatcher)
        }
        if (holder is TelViewHolder) {
            holder.telInput.addTextChangedListener(holder.textWatcher)
        }
        if (holder is UrlViewHolder) {
            holder.urlInput.addTextChangedListener(holder.textWatcher)
        }
        if (holder is ListViewHolder) {
            holder.listInput.addTextChangedListener(holder.textWatcher)
        }
    }

    /**
     * Removes the same watcher instance that onViewAttachedToWindow added. This keeps a recycled
     * holder from carrying a live watcher into its next bind, where the bind-time text changes
     * would otherwise reach answers.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder is TextViewHolder) {
            holder.textInput.removeTextChangedListener(holder.watcher)
        }
        if (holder is EmailViewHolder) {
            holder.emailInput.removeTextChangedListener(holder.textWatcher)
        }
        if (holder is PasswordViewHolder) {
            holder.passwordInput.removeTextChangedListener(holder.textWatcher)
        }
        if (holder is TelViewHolder) {
            holder.telInput.removeTextChangedListener(holder.textWatcher)
        }
        if (holder is UrlViewHolder) {
            holder.urlInput.removeTextChangedListener(holder.textWatcher)
        }
        if (holder is ListViewHolder) {
            holder.listInput.removeTextChangedListener(holder.textWatcher)
        }
    }

    // Shows or hides the questions whose conditions depend on the answered question
    fun refreshDependencies(question: QuestionnaireQuestion?, questionPosition: Int) {
        // Dependents are looked up in allQuestions rather than visibleQuestions, so a currently
        // hidden question can be found and shown.
        val dependentQuestions : List<QuestionnaireQuestion>? = ConditionEvaluator.findDependentQuestions(allQuestions, section?.key, question?.key)
        // A null result means the question has no dependents; sectionWarnings is still raised
        // below.
        if (dependentQuestions != null) {
            // Every dependent is evaluated against the current answers, so one answer can show
            // some dependents and hide others.
            for (dependentQuestion in dependentQuestions) {
                // Each dependent is split on its own, and conditions see only this section's
                // answers, passed as a one-entry map under the section key. This requires
                // setQuestions to have supplied a section with a non-null key; the double-bang
                // throws otherwise.
                val splitQuestions = ConditionEvaluator.splitByCondition(dependentQuestion, mapOf(this.section!!.key!! to answers as Map<String, Map<String, ParcelableValue>>))
                // first holds the questions whose conditions hold, and second those whose
                // conditions fail.
                val satisfiedConditions = splitQuestions.first
                val nonSatisfiedConditions = splitQuestions.second

                // The order is: hide the unsatisfied dependents, then hide the visible questions
                // that depend on them, then show the satisfied ones. Each removal also drops the
                // question's answer and its validity entry.
                if (nonSatisfiedConditions.isNotEmpty()) {
                    removeVisibleQuestions(nonSatisfiedConditions)
                }

                if (nonSatisfiedConditions.isNotEmpty()) {
                    // This goes only one level deeper. It hides the visible questions that depend
                    // on the ones just removed, but does not repeat for the questions it removes
                    // in turn.
                    removeDependentQuestions(nonSatisfiedConditions)
                }

                if (satisfiedConditions.isNotEmpty()) {
                    // questionPosition only decides whether sectionErrors is raised; the insert
                    // index comes from the answered question itself.
                    insertDependentQuestions(satisfiedConditions, questionPosition, question)
                }
            }
        }
        // Raised after every refresh, whether or not any row was inserted or removed.
        questionnaireViewModel.sectionWarnings.value = Event(true)
    }
}
