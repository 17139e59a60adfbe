/*
 * Converts the flow's Step2 list into host Step values by matching each name against Step's
 * jsonName, keeping the list's order.
 */
package stepconversion

import com.gallaza.gallazaSdk.idenfycore.models.documentTypeData.Step
import documenttype.Step2

/**
 * The document's steps as the host sees them; steps the host's Step type doesn't name (the
 * partner's own custom steps) are left out.
 */
object StepsMapper {
    fun toSteps(steps: List<Step2>): List<Step> = steps.mapNotNull { step -> Step.values().find { it.jsonName == step.name } }
}
