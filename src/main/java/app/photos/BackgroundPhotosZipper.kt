/*
 * Packs a step's photos into a zip file in the app cache directory, named after the upper-cased
 * step. The archive is assembled in memory first and then written to disk in one go. Errors on a
 * single entry or during the write are logged without stopping the method, and the target File is
 * returned either way.
 */
package app.photos

import android.content.Context
import app.session.SdkSessionState
import com.gallaza.gallazaSdk.api.logging.GallazaLoggingTypeEnum
import com.gallaza.gallazaSdk.logging.domain.GallazaInternalLoggingHandlerUseCase
import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

internal class BackgroundPhotosZipper(
    private val gallazaInternalLoggingHandlerUseCase: GallazaInternalLoggingHandlerUseCase?,
    private var identificationUserDetailsService: SdkSessionState?
) : BackgroundPhotosZippingUseCase {
    override fun zipPhotos(
        photos: MutableList<ByteArray>,
        step: String,
        context: Context
    ): File {
        // Default cap of 50 photos, raised to 420 when the session reports that the step requires
        // a trusted service.
        var maxPhotosToZip = 50

        if (identificationUserDetailsService?.requiresTrustedService(step) == true) {
            maxPhotosToZip = 420
        }

        // Only the most recent photos are zipped
        var photosToZip = photos
        // Example: 60 photos with a cap of 50 give subList(10, 60), a view of the last 50.
        if (photosToZip.size > maxPhotosToZip) {
            photosToZip = photosToZip.subList(
                photosToZip.size - maxPhotosToZip, photosToZip.size
            )
        }

        val targetZipFile = File(
            context.cacheDir,
            step.uppercase() + ".zip"
        )
        val baos = ByteArrayOutputStream()
        ZipOutputStream(baos).use { zos ->
            // Entries are named 0001, 0002, ...
            for (i in 0 until photosToZip.size) {
                // A failing entry is logged and skipped so the remaining photos are still added.
                try {
                    val x = photosToZip[i]

                    // Example: index 11 is named "0012".
                    val entry = String.format("%04d", i + 1)
                    zos.putNextEntry(ZipEntry(entry))
                    zos.write(x)
                    zos.closeEntry()
                } catch (e: Exception) {
                    gallazaInternalLoggingHandlerUseCase?.logEvent(
                        GallazaLoggingTypeEnum.ERROREVENT.tag,
                        e.message ?: e.toString(),
                        e
                    )
                }
            }
        }

        // A failed write is only logged, so the returned File may not exist or may be incomplete.
        var bos: BufferedOutputStream? = null
        try {
            bos = BufferedOutputStream(FileOutputStream(targetZipFile))
            bos.write(baos.toByteArray())
            bos.flush()
            bos.close()
        } catch (e: IOException) {
            gallazaInternalLoggingHandlerUseCase?.logEvent(
                GallazaLoggingTypeEnum.ERROREVENT.tag,
                e.message ?: e.toString(),
                e
            )
        }

        return targetZipFile
    }
}
