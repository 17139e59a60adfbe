/*
 * hasAnalyzationData combines the id set with two flags. Storing an id is what lifts the
 * document-changed flag, and clear empties the set and the empty flag.
 */
package app.analysis.store

/**
 * The front-photo processing ids that the backend's document analysis answered for, and whether
 * that answer was empty, so one analysis is applied once per photo. A changed document (another
 * type chosen, or analysis cancelled) counts as having no analysis data until a new id is stored.
 */
class DocumentAnalyzationStore {
    private val frontProcessingIds = mutableSetOf<String>()
    private var empty = false
    private var documentChanged = false

    fun store(frontProcessingId: String) {
        frontProcessingIds.add(frontProcessingId)
        documentChanged = false
    }

    /**
     * Same as store, so it also lifts the changed flag.
     */
    fun saveFrontProcessingId(frontProcessingId: String) = store(frontProcessingId)

    fun containsFrontProcessingId(frontProcessingId: String): Boolean = frontProcessingId in frontProcessingIds

    /**
     * Needs at least one non-empty id: after store("a") and setEmpty(true) it is false until
     * setEmpty(false) is called.
     */
    fun hasAnalyzationData(): Boolean = !documentChanged && !empty && frontProcessingIds.any { it.isNotEmpty() }

    fun isAnalyzationEmpty(): Boolean = empty

    fun setEmpty(empty: Boolean) {
        this.empty = empty
    }

    fun setDocumentChanged(changed: Boolean) {
        documentChanged = changed
    }

    fun clear() {
        frontProcessingIds.clear()
        empty = false
    }
}
