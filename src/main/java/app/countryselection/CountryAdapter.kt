/*
 * Shows a list of Country rows, each with a flag and a name, in a RecyclerView and reports a
 * tapped row to a listener. Each holder records the row's default look (animation visibility, text
 * colours, typeface and background) when it is created. onBindViewHolder restores that look before
 * filling in the country, because holders are reused for other positions. A tap highlights the row
 * and fades its background to the selected colour. The holder keeps that fade so a later rebind
 * can stop it. A null list is shown as no rows.
 */
package app.countryselection

import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.ids.ColorRes
import app.ids.IdRes
import app.ids.LayoutRes
import com.airbnb.lottie.LottieAnimationView
import com.gallaza.gallazaSdk.uicomponents.GallaZaTextView
import country.Country

class CountryAdapter(
    private val context: Context,
    private val listener: OnCountrySelectedListener
) : RecyclerView.Adapter<CountryAdapter.CountryViewHolder>() {
    private var countries: List<Country>? = mutableListOf()

    fun setCountries(response: List<Country>?) {
        countries = response
    }

    /**
     * Swaps in the filtered list and redraws every row, since the whole list may differ.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setFilteredCountries(filteredList: MutableList<Country>?) {
        countries = filteredList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CountryViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(LayoutRes.countryItem, parent, false)
        return CountryViewHolder(view)
    }

    override fun onBindViewHolder(holder: CountryViewHolder, position: Int) {
        val country = countries?.get(position)
        // Stop a fade still running from an earlier tap, or it would keep painting the background
        // over the reset below.
        holder.backgroundAnimator?.cancel()
        holder.animationView?.visibility = holder.defaultAnimationVisibility
        holder.nameView.setTextColor(holder.defaultTextColors)
        holder.nameView.typeface = holder.defaultTypeface
        // The fade replaces the background with a plain colour, so a fresh drawable from the saved
        // state brings back the original look; with no saved state the background becomes null.
        holder.itemView.background = holder.defaultBackground?.newDrawable()
        if (country != null) {
            holder.nameView.text = country.name
            holder.flagView.setImageResource(country.resId)

            holder.itemView.setOnClickListener {
                holder.animationView?.visibility = View.VISIBLE
                listener.onCountrySelected(country)
                holder.nameView.setTextColor(ContextCompat.getColor(context, ColorRes.selectedCountryText))
                holder.nameView.setCustomFont(context, "hkgrotesk_bold.ttf", null)
                // Fades from white to the selected colour in 200 ms. It is kept on the holder so
                // onBindViewHolder can cancel it.
                holder.backgroundAnimator = ObjectAnimator.ofObject(
                    holder.itemView,
                    "backgroundColor",
                    ArgbEvaluator(),
                    Color.WHITE,
                    ContextCompat.getColor(context, ColorRes.selectedCountryBackground)
                ).apply {
                    duration = 200
                    start()
                }
            }
        }
    }

    override fun getItemCount(): Int = countries?.size ?: 0

    inner class CountryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val flagView: ImageView = itemView.findViewById(IdRes.countryFlag)
        val nameView: GallaZaTextView = itemView.findViewById(IdRes.countryName)
        val animationView: LottieAnimationView? = itemView.findViewById(IdRes.countrySelectionAnimation)
        /**
         * If the layout has no animation view, GONE is used as the default.
         */
        val defaultAnimationVisibility: Int = animationView?.visibility ?: View.GONE
        val defaultTextColors = nameView.textColors
        val defaultTypeface = nameView.typeface
        /**
         * Only the constant state is kept, so each rebind can build its own drawable from it.
         */
        val defaultBackground = itemView.background?.constantState
        var backgroundAnimator: ObjectAnimator? = null
    }

    interface OnCountrySelectedListener {
        fun onCountrySelected(country: Country)
    }
}
