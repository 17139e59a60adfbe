/*
 * Turns the internal result into the host's GallazaIdentificationResult and ends the activity with
 * it. Statuses map by enum name, and SUSPECTED is the only manual status that is rewritten.
 */
package app.callbacks

import android.app.Activity
import android.content.Intent
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaController
import com.gallaza.gallazaSdk.api.response.GallazaIdentificationResult
import com.gallaza.gallazaSdk.api.response.ManualIdentificationStatus
import com.gallaza.gallazaSdk.garvelio.data.models.InternalGallazaIdentificationResult
import com.gallaza.gallazaSdk.garvelio.data.models.InternalManualIdentificationStatus

/**
 * Returns the identification's result to the host: the activity finishes with
 * GallazaController.GALLAZA_IDENTIFICATION_RESULT_CODE and the result under
 * GallazaController.GALLAZA_IDENTIFICATION_RESULT in its intent.
 */
class CallbacksDeliveryUseCase(private val activity: Activity) {

    fun deliverResult(result: InternalGallazaIdentificationResult) {
        val intent = Intent().putExtra(GallazaController.GALLAZA_IDENTIFICATION_RESULT, toHostResult(result))
        // setResult has to come before finish, or the host gets no result from this activity.
        activity.setResult(GallazaController.GALLAZA_IDENTIFICATION_RESULT_CODE, intent)
        activity.finish()
    }

    /**
     * The host's manual status has no SUSPECTED: a manual review that found the identity suspected
     * reaches the host as FAILED, with the manual suspected flag set.
     */
    private fun toHostResult(result: InternalGallazaIdentificationResult): GallazaIdentificationResult {
        val suspectedByReview = result.manualIdentificationStatus == InternalManualIdentificationStatus.SUSPECTED
        // Every other manual status maps to the host status of the same name; valueOf throws
        // IllegalArgumentException if the host enum lacks that name.
        val manualStatus =
            if (suspectedByReview) ManualIdentificationStatus.FAILED
            else ManualIdentificationStatus.valueOf(result.manualIdentificationStatus.name)
        val suspected =
            if (suspectedByReview) result.suspectedIdentificationStatus.copy(manualSuspected = true)
            else result.suspectedIdentificationStatus
        // The auto status passes through as is; only the manual status and the suspected record
        // can differ from the input.
        return GallazaIdentificationResult(result.autoIdentificationStatus, manualStatus, suspected)
    }
}
