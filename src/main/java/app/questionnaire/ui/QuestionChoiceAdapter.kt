/*
 * Shows question choices as rows of a title and a checkbox, ticking each row whose key is in
 * selectedKeys. A tap passes the choice and the checkbox's new state to the listener, and neither
 * list is changed here.
 */
package app.questionnaire.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ids.IdRes
import app.ids.LayoutRes
import com.gallaza.gallazaSdk.features.questionnaire.domain.models.QuestionChoice

class QuestionChoiceAdapter(
    private val choices: List<QuestionChoice>,
    private val selectedKeys: List<String>,
    private val listener: OnChoiceCheckedListener,
) : RecyclerView.Adapter<QuestionChoiceAdapter.ChoiceViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChoiceViewHolder {
        val itemView: View = LayoutInflater.from(parent.context).inflate(LayoutRes.questionChoiceItem, parent, false)
        return ChoiceViewHolder(itemView)
    }

    override fun onBindViewHolder(viewHolder: ChoiceViewHolder, position: Int) {
        val item = choices[position]

        viewHolder.titleView.text = item.title

        // Set on every bind because holders are recycled, and a tick made by tapping is not
        // written back to selectedKeys.
        viewHolder.checkBox.isChecked = selectedKeys.contains(item.key)

        // Replaced on each bind so a reused holder reports its current item; the CheckBox toggles
        // before this runs, so isChecked is the new value.
        viewHolder.checkBox.setOnClickListener {
            listener.onChoiceChecked(item, viewHolder.checkBox.isChecked)
        }
    }

    override fun getItemCount() = choices.size

    inner class ChoiceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(IdRes.choiceTitle)
        val checkBox: CheckBox = itemView.findViewById(IdRes.choiceCheckBox)
    }

    interface OnChoiceCheckedListener {
        fun onChoiceChecked(choice: QuestionChoice, value: Boolean)
    }
}
