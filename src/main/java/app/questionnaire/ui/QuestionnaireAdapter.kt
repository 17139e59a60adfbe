/*
 * Renders a list of questionnaire questions in a RecyclerView, choosing a view holder from each
 * question's type and writing answers straight into maps the caller passes in. answers maps a
 * question key to a small map keyed "sel" for choices or "value" for URL text. validityByKey maps
 * each key to its validity. After each change the adapter posts an Event that is true only when no
 * key maps to false. Keyless questions become zero-height empty rows, single-choice and dropdown
 * rows restore stored answers when bound, and URL rows keep their TextWatcher in the input's tag
 * so onViewRecycled can detach it.
 */
package app.questionnaire.ui

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.util.Patterns.WEB_URL
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RadioGroup.OnCheckedChangeListener
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.MediatorLiveData
import androidx.recyclerview.widget.RecyclerView
import app.parcel.ParcelableValue
import app.ids.DrawableRes
import app.ids.IdRes
import app.ids.LayoutRes
import events.Event
import com.gallaza.gallazaSdk.features.questionnaire.domain.models.QuestionnaireQuestion
import java.util.LinkedHashMap

/**
 * answers and validityByKey are read and written in place, so the caller sees every change without
 * a callback, while validityEvents only carries the combined flag.
 */
@SuppressLint("SetTextI18n")
internal class QuestionnaireAdapter(
    private val context: Context,
    private val visibleQuestions: List<QuestionnaireQuestion>?,
    private val answers: LinkedHashMap<String?, Map<String, ParcelableValue?>?>,
    private val validityByKey: LinkedHashMap<String?, Boolean?>,
    private val validityEvents: MediatorLiveData<Event<Boolean?>>,
    private val dateClickListener: TextViewClickListener,
    private val multipleChoiceClickListener: TextViewClickListener,
) : RecyclerView.Adapter<RecyclerView.ViewHolder?>() {
    /**
     * getItemViewType returns an ordinal and onCreateViewHolder maps it back through this array,
     * so both rely on the same enum order.
     */
    private val questionTypes = QuestionnaireQuestion.Type.entries.toTypedArray()

    /**
     * onBindViewHolder adds a new watcher on every URL bind and keeps it in the input's tag;
     * removing it here stops watchers from piling up on an EditText that is reused for another
     * row.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if (holder is UrlViewHolder) {
            holder.urlInput.removeTextChangedListener(holder.urlInput.getTag() as TextWatcher?)
        }
    }

    override fun getItemCount(): Int {
        // A null list shows no rows, so onBindViewHolder is only reached when the list is
        // non-null.
        return if (visibleQuestions == null) 0 else visibleQuestions.size
    }

    /**
     * A keyless question maps to -1 whatever its type; a keyed question with a null type throws
     * from the !! here.
     */
    override fun getItemViewType(position: Int): Int {
        val question = visibleQuestions!![position]
        return if (question.key == null) -1 else question.type!!.ordinal
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder? {
        val inflater = LayoutInflater.from(parent.context)
        // The range check sends -1 and any unknown value to an empty holder.
        if (viewType >= 0 && viewType < questionTypes.size) {
            return when (questionTypes[viewType]) {
                QuestionnaireQuestion.Type.SINGLE_CHOICE -> SingleChoiceViewHolder(
                    inflater.inflate(
                        LayoutRes.questionSingleChoice,
                        parent,
                        false,
                    ),
                )

                QuestionnaireQuestion.Type.DROPDOWN -> DropdownViewHolder(inflater.inflate(LayoutRes.questionDropdown, parent, false))
                QuestionnaireQuestion.Type.MULTIPLE_CHOICE -> MultipleChoiceViewHolder(
                    inflater.inflate(
                        LayoutRes.questionMultipleChoice,
                        parent,
                        false,
                    ),
                )

                QuestionnaireQuestion.Type.YES_NO -> YesNoViewHolder(inflater.inflate(LayoutRes.questionYesNo, parent, false))
                QuestionnaireQuestion.Type.SHORT_TEXT -> ShortTextViewHolder(
                    inflater.inflate(
                        LayoutRes.questionShortText,
                        parent,
                        false,
                    ),
                )

                QuestionnaireQuestion.Type.URL -> UrlViewHolder(inflater.inflate(LayoutRes.questionnaireDropdownItem, parent, false))
                // NUMBER reuses the short-text layout but wraps it in a holder that looks up no
                // views.
                QuestionnaireQuestion.Type.NUMBER -> NumberTextViewHolder(
                    inflater.inflate(
                        LayoutRes.questionShortText,
                        parent,
                        false,
                    ),
                )

                QuestionnaireQuestion.Type.RANGE -> RangeViewHolder(inflater.inflate(LayoutRes.questionRange, parent, false))
                QuestionnaireQuestion.Type.LONG_TEXT -> LongTextViewHolder(inflater.inflate(LayoutRes.questionnaireDropdownItem, parent, false))
                QuestionnaireQuestion.Type.TERMS -> TermsViewHolder(inflater.inflate(LayoutRes.questionTerms, parent, false))
                QuestionnaireQuestion.Type.DATE -> DateViewHolder(inflater.inflate(LayoutRes.questionDate, parent, false))
                // TEXT has no layout, so it gets an empty holder.
                QuestionnaireQuestion.Type.TEXT -> emptyHolder(parent)
                else -> emptyHolder(parent)
            }
        }
        return emptyHolder(parent)
    }

    /**
     * The placeholder wraps a bare View with no content and serves keyless questions, TEXT and any
     * view type outside the enum range.
     */
    private fun emptyHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(View(parent.context)) {}

    /**
     * A fresh listener is built per bind and captures the question, so the key it writes is the
     * one bound at that moment. Checking the button tagged "b" on question "q1" stores
     * answers["q1"] = {"sel": "b"}, sets validity true, then posts true unless another key maps to
     * false.
     */
    private fun singleChoiceListener(question: QuestionnaireQuestion): OnCheckedChangeListener =
        OnCheckedChangeListener { radioGroup, checkedId ->
            // clearCheck reports View.NO_ID. Only a real check writes an answer and marks the
            // question valid; the listener stays attached, so later checks are recorded too.
            if (checkedId != View.NO_ID) {
                val answerValues = LinkedHashMap<String, ParcelableValue?>()
                answerValues["sel"] =
                    ParcelableValue.StringValue(radioGroup.findViewById<View>(checkedId).getTag() as String?)
                // This replaces any earlier answer map for the key rather than merging into it.
                answers[question.key] = answerValues
                validityByKey[question.key] = true
                // containsValue(false) ignores null validity values, so a key whose validity is
                // still null does not hold the combined flag at false.
                validityEvents.setValue(Event(!validityByKey.containsValue(false)))
            }
        }

    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
    ) {
        val question = visibleQuestions!![position]
        // Both branches set the height explicitly because a pooled holder may still carry params
        // from its last bind, for example a zero height from a keyless row.
        if (question.key == null) {
            holder.itemView.setLayoutParams(
                RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    0,
                ),
            )
            return
        } else {
            holder.itemView.setLayoutParams(
                RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT,
                ),
            )
        }

        when (question.type) {
            QuestionnaireQuestion.Type.SINGLE_CHOICE -> {
                val singleChoiceViewHolder = holder as SingleChoiceViewHolder?
                singleChoiceViewHolder!!.optionsRadioGroup!!.removeAllViews()
                for (i in question.choices!!.indices) {
                    val choice = question.choices[i]
                    // Inflating with a null root ignores the layout's own params, which is why
                    // RadioGroup params are built and set below.
                    val radioButton =
                        LayoutInflater.from(holder.itemView.getContext()).inflate(
                            LayoutRes.questionRadioButton,
                            null,
                        ) as RadioButton?
                    radioButton!!.setText(choice.title)
                    val radioButtonLayoutParams =
                        RadioGroup.LayoutParams(
                            AndroidUtils.getDpInPixels(context, 40),
                            RadioGroup.LayoutParams.MATCH_PARENT,
                        )
                    // The last choice gets a 32dp bottom margin and the others 8dp, so three
                    // choices get 8, 8 and 32.
                    if (i < question.choices.size - 1) {
                        radioButtonLayoutParams.bottomMargin = AndroidUtils.getDpInPixels(context, 8)
                    } else {
                        radioButtonLayoutParams.bottomMargin = AndroidUtils.getDpInPixels(context, 32)
                    }
                    radioButton.setLayoutParams(radioButtonLayoutParams)
                    radioButton.setVisibility(View.VISIBLE)
                    singleChoiceViewHolder.optionsRadioGroup!!.addView(radioButton)
                    val optionKey = choice.key
                    // The tag carries the choice key. The listener below reads it from the checked
                    // button.
                    radioButton.setTag(optionKey)
                    // The stored answer is checked once per button inside the loop. With no
                    // answer, the listener is detached around clearCheck so clearing does not run
                    // it, and is then reattached. With a string "sel", the listener is attached
                    // before isChecked is set, so checking the matching button writes the same
                    // answer again and posts the flag. Any other stored value leaves the group
                    // without a listener.
                    val answerValues: Map<*, *>? = answers[question.key]
                    if (answerValues == null) {
                        singleChoiceViewHolder.optionsRadioGroup!!.setOnCheckedChangeListener(null)
                        singleChoiceViewHolder.optionsRadioGroup!!.clearCheck()
                        singleChoiceViewHolder.optionsRadioGroup!!.setOnCheckedChangeListener(singleChoiceListener(question))
                    } else {
                        val sel = answerValues["sel"]
                        if (sel is ParcelableValue.StringValue) {
                            val selectedOptionKey = sel.value
                            singleChoiceViewHolder.optionsRadioGroup!!.setOnCheckedChangeListener(singleChoiceListener(question))
                            radioButton.isChecked = (optionKey == selectedOptionKey)
                        } else {
                            singleChoiceViewHolder.optionsRadioGroup!!.setOnCheckedChangeListener(null)
                        }
                    }
                }
            }

            QuestionnaireQuestion.Type.DROPDOWN -> {
                // The listener handed to setupChoiceSpinner is how dropdown validity reaches this
                // adapter: each state change stores isValid under the question key and posts the
                // combined flag.
                val choiceSpinner =
                    AndroidUtils.setupChoiceSpinner(
                        (holder as DropdownViewHolder).parentLayout!!,
                        holder.choiceSpinner!!,
                        holder.choiceErrorText!!,
                        holder.selectionLayout!!,
                        question,
                        QuestionChoiceAdapter(context, question.choices),
                        object : ShouldFetchInputModelDataListener {
                            override fun shouldFetch(): Boolean = false

                            override fun onInputModelStateChanged(isValid: Boolean): Boolean {
                                validityByKey[question.key] = isValid
                                validityEvents.setValue(Event(!validityByKey.containsValue(false)))
                                return true
                            }
                        },
                    )


                // Restores a stored selection by scanning for the first choice whose key equals
                // the stored "sel" value and passing its index to setItem. With choice keys [a, b,
                // c] and sel "b", setItem(1) is called. If no key matches, the spinner keeps
                // whatever setupChoiceSpinner set.
                val sel = answers[question.key]?.get("sel")
                if (sel is ParcelableValue.StringValue) {
                    var arcsSpinnerItem: Int = 0
                    val size = question.choices!!.size
                    while (arcsSpinnerItem < size) {
                        if (question.choices[arcsSpinnerItem].key == sel.value) {
                            choiceSpinner!!.setItem(arcsSpinnerItem)
                            break
                        }

                        arcsSpinnerItem++
                    }
                } else {
                    Log.d("BB", "bad value")
                }
            }

            // These branches bind nothing beyond a cast. The casts succeed because
            // onCreateViewHolder built the holder from the same type.
            QuestionnaireQuestion.Type.MULTIPLE_CHOICE -> {}
            QuestionnaireQuestion.Type.YES_NO ->
                holder as YesNoViewHolder?
            QuestionnaireQuestion.Type.SHORT_TEXT ->
                holder as ShortTextViewHolder?
            QuestionnaireQuestion.Type.URL -> {
                holder as UrlViewHolder
                // Each bind makes a new watcher and saves it in the input's tag, where
                // onViewRecycled finds it for removal.
                val urlInputTextWatcher: TextWatcher = UrlViewHolder.UrlInputTextWatcher(this, holder)
                holder.urlInput.setTag(urlInputTextWatcher)
                holder.urlInput.addTextChangedListener(urlInputTextWatcher)
                // setText runs after the watcher is attached, so restoring text also runs
                // afterTextChanged and recomputes validity and the answer. Restoring "" removes
                // the answer and sets validity to false for a required question or true for an
                // optional one.
                val sel = answers[question.key]?.get("value")
                if (sel is ParcelableValue.StringValue) {
                    holder.urlInput.setText(sel.value)
                } else {
                    holder.urlInput.setText("")
                }
            }

            QuestionnaireQuestion.Type.NUMBER -> {}
            QuestionnaireQuestion.Type.RANGE -> {}
            QuestionnaireQuestion.Type.LONG_TEXT ->
                holder as LongTextViewHolder?
            QuestionnaireQuestion.Type.TERMS -> {}
            QuestionnaireQuestion.Type.DATE ->
                holder as DateViewHolder
            QuestionnaireQuestion.Type.TEXT -> {}
            else -> {}
        }
    }


    // static classes for holding view references
    internal class SingleChoiceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @JvmField
        var questionText: TextView? = null

        @JvmField
        var errorText: TextView? = null

        @JvmField
        var optionsRadioGroup: RadioGroup? = null

        /**
         * Views are looked up once per holder; a field stays null if the inflated layout lacks
         * that id.
         */
        init {
            questionText = itemView.findViewById(IdRes.singleChoiceQuestionText)
            errorText = itemView.findViewById(IdRes.questionErrorText)
            optionsRadioGroup = itemView.findViewById(IdRes.singleChoiceOptions)
        }
    }

    /**
     * onBindViewHolder passes parentLayout, choiceSpinner, choiceErrorText and selectionLayout
     * with !!, so the dropdown layout must contain those ids.
     */
    internal class DropdownViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var parentLayout: ConstraintLayout? = null

        var questionText: TextView? = null

        var errorText: TextView? = null

        var selectionLayout: RelativeLayout? = null

        var choiceSpinner: ChoiceSpinner? = null

        var choiceErrorText: TextView? = null

        init {
            parentLayout = itemView.findViewById<ConstraintLayout>(IdRes.questionParentLayout)
            questionText = itemView.findViewById<TextView>(IdRes.dropdownQuestionText)
            errorText = itemView.findViewById<TextView>(IdRes.dropdownErrorText)
            selectionLayout = itemView.findViewById<RelativeLayout?>(IdRes.dropdownSelectionLayout)
            choiceSpinner = itemView.findViewById<ChoiceSpinner?>(IdRes.dropdownChoiceSpinner)
            choiceErrorText = itemView.findViewById<TextView>(IdRes.dropdownChoiceErrorText)
        }
    }

    internal class MultipleChoiceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    internal class YesNoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @JvmField
        var questionText: TextView? = null

        @JvmField
        var errorText: TextView? = null

        @JvmField
        var yesRadioButton: RadioButton? = null

        @JvmField
        var noRadioButton: RadioButton? = null

        @JvmField
        var optionsRadioGroup: RadioGroup? = null

        init {
            questionText = itemView.findViewById<TextView>(IdRes.questionLabel)
            errorText = itemView.findViewById<TextView>(IdRes.questionErrorText)
            yesRadioButton = itemView.findViewById<RadioButton>(IdRes.yesRadioButton)
            noRadioButton = itemView.findViewById<RadioButton>(IdRes.noRadioButton)
            optionsRadioGroup = itemView.findViewById<RadioGroup>(IdRes.yesNoOptions)
        }
    }

    internal class ShortTextViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var parentLayout: ConstraintLayout? = null

        var questionText: TextView? = null

        var urlInput: EditText? = null

        @JvmField
        var errorText: TextView? = null

        init {
            parentLayout = itemView.findViewById<ConstraintLayout>(IdRes.questionParentLayout)
            questionText = itemView.findViewById<TextView>(IdRes.questionLabel)
            urlInput = itemView.findViewById<EditText>(IdRes.questionInput)
            errorText = itemView.findViewById<TextView>(IdRes.questionErrorText)
        }
    }

    internal class NumberTextViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Unlike the other holders, these fields are declared non-null and are assigned at
     * construction.
     */
    internal class UrlViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var urlInput: EditText = itemView.findViewById(IdRes.questionInput)

        var errorText: View = itemView.findViewById(IdRes.questionErrorText)

        /**
         * The watcher holds the adapter and the holder rather than a question, and reads the
         * question at holder.position on each change, so it follows whichever row the holder
         * currently shows.
         */
        internal class UrlInputTextWatcher(
            var adapter: QuestionnaireAdapter,
            var holder: UrlViewHolder,
        ) : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence?,
                i: Int,
                i1: Int,
                i2: Int,
            ) {
            }

            override fun onTextChanged(
                charSequence: CharSequence?,
                i: Int,
                i1: Int,
                i2: Int,
            ) {
            }

            // A required question is valid only with non-empty text matching WEB_URL. An optional
            // one is valid when empty or matching. Empty text is therefore false when required and
            // true when optional.
            override fun afterTextChanged(editable: Editable?) {
                val question = adapter.visibleQuestions?.get(holder.position)
                if (question?.required == true) {
                    adapter.validityByKey[question.key] = (
                        (holder.urlInput.getText().toString().length > 0) &&
                            WEB_URL.matcher(holder.urlInput.getText()).matches()
                        )
                } else {
                    adapter.validityByKey[question?.key] = (
                        (holder.urlInput.getText().toString().length == 0) ||
                            WEB_URL.matcher(holder.urlInput.getText()).matches()
                        )
                }
                // Styling looks only at non-empty text that fails the pattern. Empty text, even on
                // a required question, gets the valid shape and hides the error.
                if (holder.urlInput.getText().length > 0 &&
                    !WEB_URL.matcher(holder.urlInput.getText()).matches()
                ) {
                    holder.urlInput.background =
                        ContextCompat.getDrawable(
                            adapter.context,
                            DrawableRes.invalid_round_rect_shape,
                        )
                    holder.errorText.setVisibility(View.VISIBLE)
                } else {
                    holder.urlInput.background =
                        ContextCompat.getDrawable(
                            adapter.context,
                            DrawableRes.valid_round_rect_shape,
                        )
                    holder.errorText.setVisibility(View.INVISIBLE)
                }
                // Non-empty text replaces the answer with {"value": text}. Empty text removes the
                // key entirely, so a cleared field leaves no answer behind.
                val key = adapter.visibleQuestions?.get(holder.position)?.key
                if (key != null) {
                    if (holder.urlInput.getText().length > 0) {
                        val answerValues = LinkedHashMap<String, ParcelableValue?>()
                        answerValues["value"] =
                            ParcelableValue.StringValue(holder.urlInput.getText().toString())
                        adapter.answers[key] = answerValues
                    } else {
                        adapter.answers.remove(key)
                    }
                }
                // The combined flag is posted on every text change, including changes made by
                // setText during binding.
                adapter.validityEvents.setValue(Event(!adapter.validityByKey.containsValue(false)))
            }
        }
    }

    internal class RangeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    internal class LongTextViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @JvmField
        var questionText: TextView? = null

        @JvmField
        var errorText: TextView? = null

        @JvmField
        var urlInput: EditText? = null

        init {
            questionText = itemView.findViewById<TextView>(IdRes.questionLabel)
            urlInput = itemView.findViewById<EditText>(IdRes.questionInput)
            errorText = itemView.findViewById<TextView>(IdRes.questionErrorText)
        }
    }

    internal class TermsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * All four fields come from the DATE layout; onBindViewHolder only casts to this holder and
     * sets none of them.
     */
    internal class DateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @JvmField
        var questionText: TextView? = null

        @JvmField
        var errorText: TextView? = null

        @JvmField
        var dateClickableView: ClickableLinearLayout? = null

        @JvmField
        var dateText: TextView? = null

        init {
            questionText = itemView.findViewById<TextView>(IdRes.questionLabel)
            errorText = itemView.findViewById<TextView>(IdRes.questionErrorText)
            dateClickableView = itemView.findViewById<ClickableLinearLayout>(IdRes.dateClickable)
            dateText = itemView.findViewById<TextView>(IdRes.dateText)
        }
    }
}
