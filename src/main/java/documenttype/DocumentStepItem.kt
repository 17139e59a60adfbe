package documenttype

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A photo step of the document, as the upload progress shows it: still to be uploaded, or done.
 */
sealed class DocumentStepItem : Parcelable {
    abstract fun getStep(): Step2

    @Parcelize
    class PendingStepItem(private val step: Step2) : DocumentStepItem() {
        override fun getStep(): Step2 = step
    }

    @Parcelize
    class CompletedStepItem(private val step: Step2) : DocumentStepItem() {
        override fun getStep(): Step2 = step
    }
}
