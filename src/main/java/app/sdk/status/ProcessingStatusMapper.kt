/*
 * Turns a backend status string into the matching SDK enum constant.
 */
package app.sdk.status

import com.gallaza.gallazaSdk.core.domain.models.GallazaProcessingStatus

/**
 * Reads the processing status the backend sends with a result; an unknown status maps to null.
 */
object ProcessingStatusMapper {
    /**
     * Exact, case-sensitive match against each constant's status, scanning every constant on each
     * call.
     */
    fun map(processingStatus: String): GallazaProcessingStatus? =
        GallazaProcessingStatus.values().firstOrNull { it.status == processingStatus }
}
