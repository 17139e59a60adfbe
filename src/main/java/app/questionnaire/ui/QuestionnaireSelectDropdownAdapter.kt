/*
 * Feeds a dropdown list from a nullable list of question choices, inflating one row layout and
 * reusing rows through an ItemHolder kept in the view's tag. Each row shows the choice title and
 * is drawn at 40% opacity when the choice has no key.
 */
package app.questionnaire.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import app.ids.IdRes
import app.ids.LayoutRes
import com.gallaza.gallazaSdk.features.questionnaire.domain.models.QuestionChoice

class QuestionnaireSelectDropdownAdapter(
    context: Context,
    private val choices: List<QuestionChoice>?,
) : BaseAdapter() {
    private val inflater =
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getCount(): Int = if (choices == null) 0 else choices.size

    /**
     * A null list yields an empty string, but getCount then reports zero, so a list view never
     * asks for an item.
     */
    override fun getItem(position: Int): Any = choices?.get(position) ?: ""

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(
        position: Int,
        convertView: View?,
        parent: ViewGroup?,
    ): View {
        var convertView = convertView
        val holder: ItemHolder

        // A new row stores its holder in the tag and a reused row reads it back, so every
        // convertView must have been created by this method.
        if (convertView == null) {
            convertView = inflater.inflate(LayoutRes.questionnaireDropdownItem, parent, false)
            holder = ItemHolder(convertView)
            convertView.setTag(holder)
        } else {
            holder = convertView.getTag() as ItemHolder
        }

        val choice: QuestionChoice? = (choices?.get(position))
        holder.textView.setText(choice?.title)
        // choices without a key are shown dimmed
        if ((choice?.key == null)) {
            holder.textView.setAlpha(0.4f)
        } else {
            // Reset to full opacity because a reused row may still be at 0.4 from a keyless
            // choice.
            holder.textView.setAlpha(1.0f)
        }

        return convertView
    }

    private class ItemHolder(row: View?) {
        val textView: TextView

        init {
            textView = row?.findViewById<View>(IdRes.dropdownItemText) as TextView
        }
    }
}
