package documents

import documenttype.DocumentStepItem
import documenttype.Step2

object ImageUploadStepFactory {
    /** Every step of a fresh step list still has its upload ahead of it. */
    fun create(steps: List<Step2>): List<DocumentStepItem> =
        steps.map { DocumentStepItem.PendingStepItem(it) }
}
