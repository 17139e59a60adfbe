package app.flow

import android.content.Context

/**
 * The document engine's bundle that the session downloaded for the issuing country; the capture
 * screens read its file path once it is loaded.
 */
class SmartEnginesBundle {
    var filePath: String? = null
        private set

    fun load(context: Context, path: String) {
        filePath = path
    }
}
