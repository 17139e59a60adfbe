/*
 * Shows providers in a RecyclerView and reports a tapped one to the listener. Each holder records
 * its title's colours, typeface and animation visibility when it is created. Every bind restores
 * those values and a white background before setting the name, so a recycled row drops an earlier
 * selection's look. A tap shows the animation, calls the listener, switches the title to the
 * selected colour and bold font, and fades the background from white to the selected colour. The
 * selection is not stored, so a row that is bound again appears unselected.
 */
package providerselection.ui

import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.ids.ColorRes
import app.ids.IdRes
import app.ids.LayoutRes
import com.airbnb.lottie.LottieAnimationView
import com.gallaza.gallazaSdk.providerselection.domain.models.Provider
import com.gallaza.gallazaSdk.uicomponents.GallaZaTextView

internal class ProviderAdapter(
    private val context: Context,
    private val listener: ProviderClickListener
) : RecyclerView.Adapter<ProviderAdapter.ProviderViewHolder>() {

    private var providers: List<Provider>? = ArrayList<Provider>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProviderViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(LayoutRes.provider_item, parent, false)
        return ProviderViewHolder(view)
    }

    override fun onBindViewHolder(holder: ProviderViewHolder, position: Int) {
        val provider = providers?.get(position)
        if (provider != null) {
            holder.titleView.text = provider.providerName
            // These resets undo whatever a tap on an item previously bound to this recycled holder
            // changed.
            holder.titleView.setTextColor(holder.defaultTextColors)
            holder.titleView.typeface = holder.defaultTypeface
            holder.animationView?.visibility = holder.defaultAnimationVisibility
            holder.itemView.setBackgroundColor(Color.WHITE)

            holder.itemView.setOnClickListener(View.OnClickListener { view: View? ->
                if (holder.animationView != null) {
                    holder.animationView.setVisibility(View.VISIBLE)
                }
                listener.onProviderSelected(provider)

                holder.titleView
                    .setTextColor(ContextCompat.getColor(context, ColorRes.provider_selected_text))
                holder.titleView
                    .setCustomFont(context, "hkgrotesk_bold.ttf", null)

                val colorAnimation =
                    ObjectAnimator.ofObject(
                        holder.itemView,
                        "backgroundColor",
                        ArgbEvaluator(),
                        Color.WHITE,
                        ContextCompat.getColor(context, ColorRes.provider_selected_background)
                    )
                colorAnimation.setDuration(200)
                colorAnimation.start()
            })
        }
    }

    override fun getItemCount(): Int {
        // A null list, which updateProviders or setProviders may set, gives zero rows.
        return if (providers != null) providers!!.size else 0
    }

    fun updateProviders(filteredList: List<Provider>?) {
        providers = filteredList
        notifyDataSetChanged()
    }

    /**
     * Unlike updateProviders, this swaps the list without notifyDataSetChanged, so the
     * RecyclerView only shows the new list once something else triggers a rebind.
     */
    fun setProviders(response: List<Provider>?) {
        providers = response
    }

    // Interface for listening to provider click events
    interface ProviderClickListener {
        fun onProviderSelected(provider: Provider?)
    }

    inner class ProviderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: GallaZaTextView = itemView.findViewById(IdRes.provider_name)
        val animationView: LottieAnimationView? = itemView.findViewById(IdRes.provider_animation)
        val defaultTextColors: ColorStateList = titleView.textColors
        val defaultTypeface: Typeface? = titleView.typeface
        /**
         * Without an animation view the default is GONE, but it is only applied through the safe
         * call, so it has no effect then.
         */
        val defaultAnimationVisibility: Int = animationView?.visibility ?: View.GONE
    }
}
