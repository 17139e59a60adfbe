/*
 * Fills a RecyclerView list with document-type rows, one per FlowState. Each row shows a name, a
 * hint icon and an optional Lottie animation. On bind, the row's name comes either from
 * DocumentNameFormatter or from the view model's own text, and its icon comes from the document
 * enum. A tap can show the animation, depending on the SDK's document selection setting, and then
 * hands the item, its name view, the context and the row to DocumentTypeClickListener.
 */
package app.gallaza.documents

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.documents.DocumentNameFormatter
import app.documents.DocumentTypeResourceMapper
import app.ids.IdRes
import app.ids.LayoutRes
import viewmodel.NameUIViewModel
import documenttype.FlowState
import app.view.setClickListener
import com.airbnb.lottie.LottieAnimationView
import com.gallaza.gallazaSdk.api.initialization.GallazaSettingsV2
import com.gallaza.gallazaSdk.api.models.GallazaDocumentSelectionTypeEnum
import com.gallaza.gallazaSdk.uicomponents.GallaZaTextView

internal class DocumentTypeAdapter(
    private val uploadDocumentPhotoTypes: List<FlowState>,
    private val mListener: DocumentTypeClickListener,
    private val mContext: Context?,
    private val gallazaSettingsV2: GallazaSettingsV2
) : RecyclerView.Adapter<DocumentTypeAdapter.DocumentTypeViewHolder>() {

    override fun onBindViewHolder(holder: DocumentTypeViewHolder, position: Int) {
        val documentTypeClass: FlowState = uploadDocumentPhotoTypes[position]
        val documentTypeData = documentTypeClass.getDocumentTypeData()

        when {
            // With no context, the name is left as the layout or a previous bind set it, because
            // the Resource branch needs a context to format the name.
            mContext == null -> Unit
            // Resource names are built from the document enum by the formatter, not read from the
            // view model.
            documentTypeData.getUiViewModelWithName() is NameUIViewModel.Resource -> {
                val documentTypeName =
                    DocumentNameFormatter.format(
                        documentTypeType = documentTypeData.getEnum(),
                        context = mContext
                    ).text
                holder.textView.text = documentTypeName
            }

            // Text view models already hold the string to show; if neither branch matches, the
            // text is left unchanged.
            documentTypeData.getUiViewModelWithName() is NameUIViewModel.Text -> {
                holder.textView.text = (documentTypeData.getUiViewModelWithName() as NameUIViewModel.Text).text
            }
        }

        // The icon is set on every bind, whether or not a name was set, so recycled rows always
        // get the icon of their current item.
        holder.imageView.setImageResource(
            DocumentTypeResourceMapper.getDocumentHintRes(documentTypeData.getEnum())
        )

        // The lambda captures the position from bind time, so the click reports the item that was
        // bound to this row.
        holder.itemView.setClickListener {
            if (gallazaSettingsV2.gallazaUISettingsV2.gallazaDocumentSelectionType ==
                GallazaDocumentSelectionTypeEnum.NAVIGATE_ON_ITEM_SELECTION
            ) {
                // The animation is shown only when items navigate on selection, and only if the
                // row has an animation view.
                holder.lottieAnimationView?.visibility = View.VISIBLE
            }

            mListener.onDocumentTypeSelected(
                uploadDocumentPhotoTypes[position],
                holder.textView,
                mContext!!,
                holder.itemView
            )
        }
        // The itemView given to the listener carries the document enum as its tag.
        holder.itemView.tag = documentTypeData.getEnum()
    }

    override fun getItemCount(): Int {
        return uploadDocumentPhotoTypes.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DocumentTypeViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // The row is inflated with attachToRoot false because RecyclerView attaches rows itself.
        val mView: View = inflater.inflate(LayoutRes.documentTypeItem, parent, false)
        return DocumentTypeViewHolder(mView)
    }

    inner class DocumentTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView = itemView.findViewById(IdRes.documentTypeIcon)
        val textView: GallaZaTextView = itemView.findViewById(IdRes.documentTypeName)
        /**
         * Typed as nullable so that a row layout without this view still binds; the safe call on
         * click then skips it.
         */
        val lottieAnimationView: LottieAnimationView? = itemView.findViewById(IdRes.documentTypeAnimation)
    }
}
