/*
 * Picks a hint string resource by exact match on the step name: only "FACE" gets the selfie hint,
 * while null or any other name gets the corners hint.
 */
package app.mapper

import androidx.annotation.StringRes
import app.R

/**
 * The hint shown when a captured step's subject is not wholly in the photo: the face for the
 * face step, the document's four corners for any other step.
 */
internal object DocumentStepMapper {
    @StringRes
    fun map(step: String?): Int =
        if (step == "FACE") R.string.INFO_IMAGES_SELFIES else R.string.instruction_document_corners
}
