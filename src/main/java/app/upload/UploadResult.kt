package app.upload

/**
 * The backend's result id of each step's earlier upload, which a new upload of that step refers
 * to.
 */
class UploadResult(private val resultIds: Map<String, String> = emptyMap()) {
    fun resultFor(step: String): String? = resultIds[step]
}
