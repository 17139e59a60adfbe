/*
 * Compares each step's name with the jsonName of the three photo-less steps and wraps the rest as
 * PendingStepItem, keeping their order; an empty input gives an empty list.
 */
package documents

import com.gallaza.gallazaSdk.idenfycore.models.documentTypeData.Step
import documenttype.DocumentStepItem
import documenttype.Step2

/**
 * Picks the steps that upload a photo (all but liveness, NFC and provider login), each still
 * pending.
 */
object ImageUploadStepFactory {
    private val stepsWithoutPhoto = setOf(Step.LIVENESS.jsonName, Step.NFC.jsonName, Step.URJANET.jsonName)

    fun create(steps: List<Step2>): List<DocumentStepItem> =
        steps.filter { it.name !in stepsWithoutPhoto }.map { DocumentStepItem.PendingStepItem(it) }
}
