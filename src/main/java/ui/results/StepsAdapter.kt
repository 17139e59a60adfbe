/*
 * Binds a list of step UI models to rows, each with an icon, a title, start and end connector
 * indicators and a pulsing loader. Each holder remembers the step state it last displayed. When a
 * bind brings a different state, the icon fades in, the pulsator fades out, the title color
 * switches for success or error, and both indicators fade in on a main-thread post. Titles come
 * either from one or two string resources or from a plain string. updateSteps swaps the list and
 * the finished flag and then rebinds every row.
 */
package ui.results

import android.animation.ObjectAnimator
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.ids.ColorRes
import app.ids.IdRes
import app.ids.LayoutRes
import com.gallaza.gallazaSdk.garvelio.presentation.state.GarveLioStepStateEnum
import com.gallaza.gallazaSdk.uicomponents.garvelio.GallazaPulsatorLayout
import Sh.GarveLioStepUIViewModel
import Sh.ResultsTitleViewModel

/**
 * Class extracts UI results model steps, and show different results status icons and animation. Also if step title view model contains title/string resource ids, then show it in proper order.
 */
internal class StepsAdapter(

    private var documentStepsResId: List<GarveLioStepUIViewModel>,
    private val context: Context
) : RecyclerView.Adapter<StepsAdapter.StepViewHolder>() {

    /**
     * Caches the row's views. state is null until the row is first bound, and after that it tracks
     * the step state last rendered into the row, even when the holder is recycled to another
     * position.
     */
    inner class StepViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iconView: ImageView = itemView.findViewById(IdRes.stepIcon)
        val titleView: TextView = itemView.findViewById(IdRes.stepTitle)
        val startIndicator: ImageView = itemView.findViewById(IdRes.stepStartIndicator)
        val endIndicator: ImageView = itemView.findViewById(IdRes.stepEndIndicator)
        val pulsator: GallazaPulsatorLayout = itemView.findViewById(IdRes.stepPulsator)

        var state: GarveLioStepStateEnum? = null
    }

    private var stopped = false
    private var finished = false

    /**
     * Sets the image and fades it in over the given duration.
     */
    private fun showImage(
        imageView: ImageView,
        imageRes: Int,
        duration: Long,
    ) {
        imageView.setImageResource(imageRes)
        // Animates from fully transparent to opaque, so the image always starts hidden whatever
        // its previous alpha was.
        val objectAnimator = ObjectAnimator.ofFloat(imageView, View.ALPHA, 0F, 1F)
        objectAnimator.duration = duration
        objectAnimator.start()
    }

    /**
     * Set start/end step indication. Both the starting and the ending indicator image use the divider resource defined in the UI step model.
     */
    private fun refreshImages(
        holder: StepViewHolder,
        position: Int,
    ) {
        showImage(holder.startIndicator, documentStepsResId[position].stepDividerRes, 2000)
        showImage(holder.endIndicator, documentStepsResId[position].stepDividerRes, 2000)
    }

    /**
     * When step state is loading, then pulsator is shown, but when step state is changed (success, failed), then pulsator is hidden.
     */
    private fun hidePulsator(imageView: GallazaPulsatorLayout) {
        // Only the alpha changes: the pulsator keeps its visibility and running state, which is
        // why binding can start it again below.
        val objectAnimator = ObjectAnimator.ofFloat(imageView, View.ALPHA, 1F, 0F)
        objectAnimator.duration = 1000
        objectAnimator.start()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): StepViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(LayoutRes.resultsStepItem, parent, false)
        return StepViewHolder(view)
    }

    fun stop() {
        stopped = true
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(
        holder: StepViewHolder,
        position: Int,
    ) {
        // Passes the finished flag from the last updateSteps call to the pulsator on every bind.
        holder.pulsator.setEnabledToClearMemory(finished)

        holder.startIndicator.visibility = View.VISIBLE
        holder.endIndicator.visibility = View.VISIBLE
        // The last row hides its end connector entirely, while the first row keeps the space of
        // its start connector but draws nothing. With a single row only the end connector is
        // hidden, because the first branch wins.
        if (position == itemCount - 1) {
            holder.endIndicator.visibility = View.GONE
        } else if (position == 0) {
            holder.startIndicator.visibility = View.INVISIBLE
        }

        // A holder bound for the first time starts as loading with a visible, running pulsator. A
        // step that is already in success or error therefore still goes through the change branch
        // below.
        if (holder.state == null) {
            holder.state = GarveLioStepStateEnum.LOADING

            holder.pulsator.visibility = View.VISIBLE
            holder.pulsator.start()
        }

        if (holder.state != documentStepsResId[position].stepState) {
            holder.state = documentStepsResId[position].stepState
            showImage(holder.iconView, documentStepsResId[position].stepImageRes, 1000)
            hidePulsator(holder.pulsator)

            // change ui title color
            if (documentStepsResId[position].stepState == GarveLioStepStateEnum.SUCCESS) {
                holder.titleView.setTextColor(ContextCompat.getColor(context, ColorRes.stepSuccessText))
            } else if (documentStepsResId[position].stepState == GarveLioStepStateEnum.ERROR) {
                holder.titleView.setTextColor(ContextCompat.getColor(context, ColorRes.stepErrorText))
            }

            // Posted with zero delay, so the indicator fades start after the current bind returns;
            // the lambda keeps the position from this bind.
            Handler(Looper.getMainLooper()).postDelayed({
                refreshImages(holder, position)
            }, 0)
        }

        when (val stepTitle = documentStepsResId[position].resultsTitleViewModel) {
            is ResultsTitleViewModel.ResultsTitleIntProvided -> {
                // With a start resource for "Document" and an end resource for "check", the title
                // becomes "Document check"; without an end resource, only the start text is shown.
                var title = context.resources.getString(stepTitle.stepTitleStart)

                stepTitle.stepTitleEnd?.let {
                    title += " " + context.resources.getString(it)
                }
                holder.titleView.text = title
            }

            is ResultsTitleViewModel.ResultsTitleStringProvided -> {
                holder.titleView.text = stepTitle.stepTitle
            }
        }

        // Starts the pulsator again if it is not running, even if it was faded out above.
        if (!holder.pulsator.isStarted) {
            holder.pulsator.start()
        }
    }

    /**
     * Replaces the UI results steps models and the finished flag, then refreshes the list.
     */
    fun updateSteps(steps: List<GarveLioStepUIViewModel>, isFinished: Boolean) {
        this.documentStepsResId = steps
        finished = isFinished
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = documentStepsResId.size
}
