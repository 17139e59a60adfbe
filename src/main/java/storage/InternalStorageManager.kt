/*
 * Manages two folders named gallaza, one under the app's cache directory and one under its files
 * directory. storeFile copies picked content into the files folder under a random UUID name.
 * clearCache empties the cache folder, and clear empties both.
 */
package storage

import android.content.Context
import android.net.Uri
import gallaza.support.UploadFileHelper
import java.io.File
import java.util.UUID

/**
 * The session's files in the app's internal storage (captured photos and other working files).
 * clearCache drops the photos of the document being replaced; clear drops everything at the end
 * of the session. The picked files' checks (type, size, PDF signature) are UploadFileHelper's.
 */
class InternalStorageManager(private val context: Context) : UploadFileHelper(context, null) {
    /**
     * mkdirs runs on every read, so the folder exists again after being cleared or purged by the
     * system.
     */
    val cacheDirectory: File
        get() = File(context.cacheDir, "gallaza").apply { mkdirs() }

    val filesDirectory: File
        get() = File(context.filesDir, "gallaza").apply { mkdirs() }

    /**
     * Copies a picked document (a questionnaire's file or image answer) into the session's files
     * and returns the copy's path; clear drops it with the rest.
     */
    fun storeFile(uri: Uri): String {
        val file = File(filesDirectory, UUID.randomUUID().toString())
        // When the resolver gives no stream, nothing is written but the path is still returned.
        context.contentResolver.openInputStream(uri)?.use { input ->
            file.outputStream().use { input.copyTo(it) }
        }
        return file.absolutePath
    }

    fun clearCache() {
        // Only the folder's contents are deleted; the folder itself stays.
        cacheDirectory.listFiles()?.forEach { it.deleteRecursively() }
    }

    fun clear() {
        clearCache()
        filesDirectory.listFiles()?.forEach { it.deleteRecursively() }
    }
}
