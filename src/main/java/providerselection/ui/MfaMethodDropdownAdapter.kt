/*
 * Supplies the rows of a dropdown of MFA methods: each row is inflated once from the item layout,
 * its text view is cached in a holder kept in the view's tag, and on reuse only the title is
 * rewritten. General methods show their own title string, while the others show a string resource
 * looked up through the context.
 */
package providerselection.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import app.ids.IdRes
import app.ids.LayoutRes
import com.gallaza.gallazaSdk.providerselection.domain.models.MFAMethodClass
import com.gallaza.gallazaSdk.providerselection.domain.models.MFAMethodGeneral
import com.gallaza.gallazaSdk.uicomponents.GallaZaTextView

internal class MfaMethodDropdownAdapter(private val mContext: Context, mfaMethodList: List<MFAMethodClass>) :
    BaseAdapter() {
    //list of MFA methods
    private val mfaMethods: List<MFAMethodClass>

    //define Layout inflater
    private val inflater: LayoutInflater
    init {
        mfaMethods = mfaMethodList
        this.inflater =
            mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    override fun getCount(): Int {
        return mfaMethods.size
    }

    override fun getItem(position: Int): Any {
        return mfaMethods[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * A null convertView means there is no row to recycle, so a new one is inflated and given a
     * holder; otherwise the holder stored in the tag is read back, which relies on every row
     * having been built by the first branch.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val holder: ItemHolder
        val v: View
        // when first time Load List
        if (convertView == null) {
            v =
                inflater.inflate(LayoutRes.mfa_method_dropdown_item, parent, false)
            holder = ItemHolder(v)
            v.tag = holder
        } else {
            v = convertView
            holder = v.tag as ItemHolder
        }

        //set the MFA method title in the text view
        val mfaMethod = mfaMethods[position]

        if (mfaMethod is MFAMethodGeneral) {
            holder.textView.text = mfaMethod.titleString
        } else {
            // Entries other than MFAMethodGeneral must carry a non-null title resource id, because
            // the !! throws otherwise.
            holder.textView.text = mContext.getString(mfaMethod.title!!)
        }


        return v

    }

    private class ItemHolder(row: View?) {
        /**
         * A null row or a view that is not an GallaZaTextView makes this cast throw.
         */
        val textView: GallaZaTextView = row?.findViewById<View>(IdRes.mfa_method_title) as GallaZaTextView

    }
}
