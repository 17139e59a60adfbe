/*
 * Both subclasses only wrap a Step2, and @Parcelize needs that Step2 to be parcelable. Whether a
 * step is pending or completed is told by the subclass alone; there is no flag.
 */
package documenttype

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A step of the document whose image has to be uploaded, and whether that upload is done.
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
