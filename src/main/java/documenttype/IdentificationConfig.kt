/*
 * Holds identification settings for one document type: step names, extra step configs keyed by
 * name, an NFC flag and processing ids.
 */
package documenttype

class IdentificationConfig(
    val documentType: String,
    private val nfcSupported: Boolean,
    val identificationSteps: List<String>,
    val additionalSteps: Map<String, ConfigData>,
    private val processingId: String,
    val frontProcessingId: String,
    private val backProcessingId: String
) {

    fun isNfcSupported() = nfcSupported


}
