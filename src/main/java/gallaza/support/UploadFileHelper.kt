/*
 * Inspects and stores files picked through URIs for an upload session. It copies a URI's content
 * into the app's files directory under the provider's display name, then reads that copy for its
 * size or a PDF signature check; it also encodes raw content as Base64, resolves MIME types, and
 * deletes cached step archives or the SDK's private directory. Most errors are caught and sent to
 * the optional logger rather than thrown. getFileSize and isPdf each make a fresh copy on every
 * call, overwriting an earlier file of the same name.
 */
package gallaza.support

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import android.util.Base64
import android.webkit.MimeTypeMap
import com.gallaza.gallazaSdk.api.logging.GallazaLoggingTypeEnum
import com.gallaza.gallazaSdk.idenfycore.models.documentTypeData.Step
import com.gallaza.gallazaSdk.logging.domain.GallazaInternalLoggingHandlerUseCase
import java.io.File
import java.io.IOException
import java.io.InputStream

open class UploadFileHelper(
    private val applicationContext: Context,
    private val logger: GallazaInternalLoggingHandlerUseCase?
) {

    @SuppressLint("Range")
    private fun queryDisplayName(context: Context, uri: Uri): String {
        context.contentResolver.query(uri, null, null, null, null)!!.apply {
            val nameIndex = getColumnIndex(OpenableColumns.DISPLAY_NAME)
            moveToFirst()
            val name: String = getString(nameIndex)
            close()
            return name
        }
    }

    private fun copyStream(ins: InputStream, destination: File) {
        try {
            // Copies in 4 KiB chunks until read returns -1 or 0; use closes the output file, while
            // the input stream is closed by the caller.
            destination.outputStream().use { output ->
                val buffer = ByteArray(4 * 1024) // buffer size
                while (true) {
                    val byteCount = ins.read(buffer)
                    if (byteCount <= 0) break
                    output.write(buffer, 0, byteCount)
                }
                output.flush()
            }
        } catch (_: Exception) {
            // Copy failures are ignored.
        }
    }

    private fun copyToCache(context: Context, uri: Uri): File? {
        try {
            val baseDir = context.filesDir
            val destinationFile =
                File(baseDir, queryDisplayName(context, uri))
            // Rejects display names that resolve outside filesDir, e.g. "../x" canonicalizes into
            // filesDir's parent, so the IOException is logged and null returned.
            if (destinationFile.canonicalFile.parent != baseDir.canonicalPath) {
                throw IOException("Invalid file name")
            }
            val ins = context.contentResolver.openInputStream(uri)
            // If openInputStream returns null, nothing is copied but the File is still returned,
            // so its length reflects whatever file already exists there, or 0.
            ins?.use {
                copyStream(ins, destinationFile)
            }
            return destinationFile
        } catch (e: Exception) {
            logger?.logEvent(GallazaLoggingTypeEnum.UPLOADSESSION.tag, e.message ?: "")
        }
        return null
    }

    fun encodeToBase64(uri: Uri): String? =
        try {
            // Flag 0 is Base64.DEFAULT, which wraps output lines; any exception, including one
            // caused by a null stream, is logged and yields null.
            Base64.encodeToString(applicationContext.contentResolver.openInputStream(uri)?.readBytes(), 0)
        } catch (e: Exception) {
            logger?.logEvent(GallazaLoggingTypeEnum.UPLOADSESSION.tag, e.toString())
            null
        }

    fun clearAllCaches() {
        // Deletes cacheDir/<name>.zip for every Step constant, so a constant X maps to X.zip.
        Step.values().forEach {
            clearCache(it.name)
        }
    }

    fun clearCache(step: String) {
        val filePath =
            File(applicationContext.cacheDir, "$step.zip")
        if (filePath.exists()) {
            filePath.delete()
        }
    }

    fun getFileSize(fileUri: Uri): Long {
        // The size comes from a fresh copy in filesDir; 0 is returned both when the copy fails and
        // for an empty file.
        copyToCache(applicationContext, fileUri)?.let {
            return it.length()
        }
        logger?.logEvent(GallazaLoggingTypeEnum.UPLOADSESSION.tag, "Failed to get size")
        return 0
    }

    @SuppressLint("DefaultLocale")
    open fun isPdf(fileUri: Uri): Boolean {
        try {
            // Compares the first four bytes, each hex-formatted, with the %PDF signature 0x25 0x50
            // 0x44 0x46.
            copyToCache(applicationContext, fileUri)?.let {
                val fileInputStream = it.readBytes()
                if (fileInputStream != null) {
                    if (fileInputStream.size < 4) {
                        return false
                    }
                    if (String.format("0x%02x", fileInputStream[0]) != "0x25") { // %
                        return false
                    }
                    if (String.format("0x%02x", fileInputStream[1]) != "0x50") { // P
                        return false
                    }
                    if (String.format("0x%02x", fileInputStream[2]) != "0x44") { // D
                        return false
                    }
                    if (String.format("0x%02x", fileInputStream[3]) != "0x46") { // F
                        return false
                    }
                    return true
                }
            }
            // Reached when copyToCache returns null, so a failed copy means not a PDF.
            return false
        } catch (e: Exception) {
            logger?.logEvent(GallazaLoggingTypeEnum.UPLOADSESSION.tag, e.toString())
            // An exception while reading is logged and treated as a PDF.
            return true
        }
    }

    @SuppressLint("DefaultLocale")
    open fun getMimeType(context: Context, uri: Uri): String? =
        if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
            context.contentResolver.getType(uri)
        } else {
            val fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString())
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.lowercase())
        }

    fun clearSdkFiles() {
        // getDir creates the app_gallaza directory when absent, so the exists check normally
        // passes.
        val directory = applicationContext.getDir("gallaza", Context.MODE_PRIVATE).absolutePath
        if (File(directory).exists()) {
            // Runs rm -r as a separate process without waiting for it, so deletion may still be
            // running after this returns; an IOException from exec is ignored.
            val cmd = "rm -r $directory"
            val run = Runtime.getRuntime()
            try {
                run.exec(cmd)
            } catch (e: IOException) {
                // Failures are ignored.
            }
        }
    }
}
