package viewmodel

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * How a document type is named on screen: a type the SDK knows is shown with its own image, a
 * type the backend sent that the SDK doesn't know is shown by the name it came with.
 */
sealed class NameUIViewModel : Parcelable {
    @Parcelize
    data class Standard(val imageRes: Int) : NameUIViewModel()

    @Parcelize
    data class Custom(private val name: String?) : NameUIViewModel() {
        fun getName(): String? = name
    }
}
