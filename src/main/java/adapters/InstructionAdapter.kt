/*
 * Each row is a padded TextView made in code, with no layout file, bound to one entry of a fixed
 * list.
 */
package adapters

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * Lists the onboarding instructions, one text a row, each after a bullet.
 */
class InstructionAdapter(
    private val instructions: List<CharSequence>
) : RecyclerView.Adapter<InstructionAdapter.InstructionViewHolder>() {

    class InstructionViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InstructionViewHolder =
        InstructionViewHolder(TextView(parent.context).apply { setPadding(0, 8, 0, 8) })

    override fun onBindViewHolder(holder: InstructionViewHolder, position: Int) {
        holder.textView.text = "\u2022 ${instructions[position]}"
    }

    override fun getItemCount(): Int = instructions.size
}
