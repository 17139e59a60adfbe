/*
 * Picks a list of string-resource IDs by step type and resolves each one through the given
 * Context. Separately, it fills the countdown template with the remaining seconds. Both functions
 * are stateless, and each needs a Context that can resolve the app's resources.
 */
package instructions

import android.content.Context
import app.ids.R
import com.gallaza.gallazaSdk.idenfycore.models.documentTypeData.Step

/**
 * The instruction texts of the onboarding screens and of the instruction video's countdown: face
 * steps get the face (or liveness) hints, steps through a trusted service that service's hint, and
 * every other step the document hints.
 */
object InstructionTextBuilder {

    fun buildInstructions(
        context: Context,
        step: String,
        isLiveness: Boolean,
        requiresTrustedService: Boolean
    ): List<CharSequence> {
        // The branch order matters: the trusted-service check comes first, so a face step that
        // goes through a trusted service gets only the trusted-service hint.
        val ids = when {
            requiresTrustedService -> listOf(R.string.trustedServiceInstruction)
            // A face or liveness step gets four IDs when isLiveness is true and three otherwise,
            // because listOfNotNull drops the null.
            step == Step.FACE.jsonName || step == Step.LIVENESS.jsonName -> listOfNotNull(
                R.string.instruction_face_straight,
                R.string.instruction_face_light,
                R.string.instruction_face_cover,
                if (isLiveness) R.string.instruction_liveness_follow else null
            )
            else -> listOf(
                R.string.defaultStepInstruction,
                R.string.instruction_document_corners,
                R.string.instruction_document_glare
            )
        }
        return ids.map { context.getString(it) }
    }

    fun build(
        context: Context,
        currentStepType: String?,
        remainingSeconds: Int,
        showPassportReminder: Boolean
    ): String {
        // Every **x** in the template becomes the plain number; for example, remainingSeconds 5
        // turns "**x**" into "5".
        val countdown = context.getString(R.string.instruction_video_countdown).replace("**x**", remainingSeconds.toString())
        // The reminder goes on a new line for every step type other than face, including a null
        // step type.
        return if (showPassportReminder && currentStepType != Step.FACE.jsonName) {
            countdown + "\n" + context.getString(R.string.instruction_passport_reminder)
        } else {
            countdown
        }
    }
}
