/*
 * Two parcelable cases written by Parcelize: Resource carries no data, and Text carries backend
 * text that may be null.
 */
package viewmodel

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * How a document type's name is shown: from the SDK's own string for the type, or as the text
 * the backend gave.
 */
sealed class NameUIViewModel : Parcelable {
    @Parcelize
    object Resource : NameUIViewModel()

    @Parcelize
    class Text(val text: String?) : NameUIViewModel()
}
