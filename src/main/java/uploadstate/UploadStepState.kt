/*
 * Pairs a step name, fixed at construction, with its current upload status, which setStatus
 * replaces.
 */
package uploadstate

import com.gallaza.gallazaSdk.idenfycore.networking.Status

/**
 * The upload status of one step's image, as the flow controller tracks it until no step is
 * loading any more.
 */
class UploadStepState(private val stepName: String, private var status: Status) {
    fun getStepName(): String = stepName

    fun getStatus(): Status = status

    fun setStatus(status: Status) {
        this.status = status
    }
}
