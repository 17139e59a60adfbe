package storage

import android.content.Context
import gallaza.support.UploadFileHelper
import java.io.File

/**
 * The session's files in the app's internal storage (captured photos and other working files).
 * clearCache drops the photos of the document being replaced; clear drops everything at the end
 * of the session. The picked files' checks (type, size, PDF signature) are UploadFileHelper's.
 */
class InternalStorageManager(private val context: Context) : UploadFileHelper(context, null) {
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
