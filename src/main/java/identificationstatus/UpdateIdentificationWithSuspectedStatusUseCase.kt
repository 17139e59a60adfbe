/*
 * Reads the held result, sets autoSuspected on a copy of its nested suspected status, and writes
 * that copy back to the holder.
 */
package identificationstatus

import garvelio.IdentificationResultHolder

/**
 * Marks the identification as flagged suspected by the automatic check, keeping the rest of the
 * status.
 */
class UpdateIdentificationWithSuspectedStatusUseCase(
    private val identificationResultHolder: IdentificationResultHolder,
) {
    fun execute() {
        val result = identificationResultHolder.getResult()
        // The read and the write are separate calls, so any change made to the holder between them
        // is overwritten.
        identificationResultHolder.setResult(
            result.copy(suspectedIdentificationStatus = result.suspectedIdentificationStatus.copy(autoSuspected = true))
        )
    }
}
