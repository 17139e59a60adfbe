/*
 * Turns each document type into a FlowState that holds its ordered capture steps. Each document
 * gets its named steps first, then an optional NFC step, then its custom steps. The same list
 * object is passed twice to FlowState and also to ImageUploadStepFactory.create.
 */
package app.sdk.mapping

import documents.ImageUploadStepFactory
import documenttype.DocumentTypeDto
import documenttype.FlowState
import documenttype.Step2

object DocumentStepListBuilder {
    fun buildDocumentSteps(
        documentsList: List<DocumentTypeDto>,
        isNFCRequired: Boolean,
        shouldShowNFC: Boolean,
    ): List<FlowState> {
        val result = mutableListOf<FlowState>()

        if (documentsList.isEmpty()) {
            return result
        }

        for (document in documentsList) {
            val steps: MutableList<Step2> = ArrayList()

            for (step in document.steps) {
                steps.add(Step2.NamedStep(step))
            }

            // NFC is added to every document when isNFCRequired is set. Otherwise it is added only
            // when shouldShowNFC is set and the document's nfcSupported is true; null counts as
            // unsupported.
            if (isNFCRequired || (document.nfcSupported == true && shouldShowNFC)) {
                steps.add(
                    Step2.NamedStep(
                        "NFC"
                    )
                )
            }

            val customSteps: MutableList<Step2> = ArrayList()

            for (name in document.additionalSteps.keys) {
                customSteps.add(
                    Step2.CustomStep(
                        name,
                        document.additionalSteps.getValue(name).texts,
                        document.additionalSteps.getValue(name).settings
                    )
                )
            }

            // Custom steps are sorted only when every one of them has a position; otherwise they
            // keep the key order of additionalSteps. For example, keys A and B with positions 2
            // and 1 end the list as NFC, B, A.
            if (Step2.allStepsHavePosition(document.additionalSteps) && customSteps.size > 1) {
                customSteps.sortWith { o1: Step2, o2: Step2 ->
                    compareValues(
                        Step2.getPosition((o1 as Step2.CustomStep).settings),
                        Step2.getPosition((o2 as Step2.CustomStep).settings)
                    )
                }
            }

            steps.addAll(customSteps)

            result.add(FlowState(document.type, steps, steps, ImageUploadStepFactory.create(steps)))
        }

        return result
    }
}
