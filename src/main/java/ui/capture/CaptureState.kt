/*
 * A capture is either idle or captured, holding a recognition result, its image and a visibility
 * flag.
 */
package ui.capture

import com.smartengines.id.IdResult

sealed class CaptureState {
    object CaptureIdle: CaptureState()
    /**
     * The mutable isFullyVisible flag is part of the generated equals and hashCode.
     */
    data class CapturedState(
        val idResult: IdResult,
        val image: CapturedImage,
        var isFullyVisible: Boolean,
    ): CaptureState() {
        override fun toString(): String {
            return "ImageCaptured(idResult=$idResult, image=$image, isFullyVisible=$isFullyVisible)"
        }
    }
}
