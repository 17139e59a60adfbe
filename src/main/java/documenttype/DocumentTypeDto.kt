/*
 * Carries a document type with its step names, extra step configs keyed by name and an optional
 * NFC flag, under the JSON names set in the annotations. The setters are private, so properties
 * keep their constructor values unless the class itself changes them.
 */
package documenttype

import com.squareup.moshi.Json

class DocumentTypeDto(
    type: DocumentTypeData,
    steps: List<String>,
    additionalSteps: Map<String, ConfigData>,
    nfcSupported: Boolean?
) {
    @field:Json(name = "type")
    var type = type
        private set

    @field:Json(name = "steps")
    var steps = steps
        private set

    @field:Json(name = "additionalSteps")
    var additionalSteps = additionalSteps
        private set

    @field:Json(name = "nfcSupported")
    var nfcSupported = nfcSupported
        private set

    /**
     * nfcSupported takes no part in equality or hashing, so two instances that differ only in that
     * flag compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DocumentTypeDto

        if (type != other.type) return false
        if (steps != other.steps) return false
        if (additionalSteps != other.additionalSteps) return false

        return true
    }

    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + steps.hashCode()
        result = 31 * result + additionalSteps.hashCode()
        return result
    }


}
