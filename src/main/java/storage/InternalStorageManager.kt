package storage

import android.content.Context
import java.io.File

/**
 * The session's files in the app's internal storage (captured photos and other working files).
 * clearCache drops the photos of the document being replaced; clear drops everything at the end
 * of the session.
 */
class InternalStorageManager(private val context: Context) {
    val cacheDirectory: File
        get() = File(context.cacheDir, "gallaza").apply { mkdirs() }

    val filesDirectory: File
        get() = File(context.filesDir, "gallaza").apply { mkdirs() }

    fun clearCache() {
        cacheDirectory.listFiles()?.forEach { it.deleteRecursively() }
    }

    fun clear() {
        clearCache()
        filesDirectory.listFiles()?.forEach { it.deleteRecursively() }
    }
}
