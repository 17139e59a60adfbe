/*
 * Binds a fixed list of language items to RecyclerView rows, one row per item, and shows each
 * item's display name in the row's text view. Each bind sets a fresh click listener on the row.
 * The click passes the item's locale, the row's text view, the constructor's context and the row
 * view to the listener. The listener decides what the tap does, since the adapter keeps no
 * selection state.
 */
package app.ui.language

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ids.IdRes
import app.ids.LayoutRes
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaLocaleEnum
import com.gallaza.gallazaSdk.uicomponents.GallaZaTextView
import languagemodel.LanguageItem

class LanguageAdapter(
    private val languages: List<LanguageItem>,
    private var context: Context?,
    private val listener: OnLanguageClickListener
) : RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder>() {

    interface OnLanguageClickListener {
        fun onLanguageSelected(type: GallazaLocaleEnum, textView: GallaZaTextView, context: Context, itemView : View)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguageViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(LayoutRes.itemLanguage, parent, false)
        return LanguageViewHolder(view)
    }

    override fun onBindViewHolder(holder: LanguageViewHolder, position: Int) {
        val language = languages[position]
        holder.textView.text = language.displayName

        holder.itemView.setOnClickListener {
            // The constructor's context must be non-null by the time a row is tapped, because the
            // double-bang throws at click time.
            listener.onLanguageSelected( language.locale, holder.textView, context!!, holder.itemView)
        }
    }

    override fun getItemCount(): Int = languages.size

    inner class LanguageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: GallaZaTextView = itemView.findViewById(IdRes.languageText)
    }
}
