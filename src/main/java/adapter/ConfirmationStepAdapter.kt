/*
 * Each row is a bare TextView made in code. Binding turns a step's title into text, from string
 * resources or a ready string, and prefixes its 1-based position.
 */
package adapter

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import Sh.ResultsTitleViewModel
import com.gallaza.gallazaSdk.features.confirmation.ui.uiviewmodel.ConfirmationDocumentStepTitleViewModel

/**
 * Lists the steps of the chosen document, one title a row, numbered from 1.
 */
class ConfirmationStepAdapter(
    private val steps: List<ConfirmationDocumentStepTitleViewModel>
) : RecyclerView.Adapter<ConfirmationStepAdapter.StepViewHolder>() {

    class StepViewHolder(val titleView: TextView) : RecyclerView.ViewHolder(titleView)

    /**
     * Padding is 8 raw pixels above and below, not dp.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StepViewHolder =
        StepViewHolder(TextView(parent.context).apply { setPadding(0, 8, 0, 8) })

    override fun onBindViewHolder(holder: StepViewHolder, position: Int) {
        val resources = holder.titleView.resources
        // A resource title joins its start string and, when present, its end string with one
        // space: start "Front" and end "side" give "Front side", and with no end it is just
        // "Front".
        val title = when (val stepTitle = steps[position].title) {
            is ResultsTitleViewModel.ResultsTitleIntProvided ->
                resources.getString(stepTitle.stepTitleStart) +
                    (stepTitle.stepTitleEnd?.let { " " + resources.getString(it) } ?: "")
            is ResultsTitleViewModel.ResultsTitleStringProvided -> stepTitle.stepTitle
        }
        holder.titleView.text = "${position + 1}. $title"
    }

    override fun getItemCount(): Int = steps.size
}
