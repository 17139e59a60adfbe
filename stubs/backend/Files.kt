// Part of the stand-in for the verification backend (see BackendServer): the checks the backend
// makes on what the SDK uploads. Base64 text, images (decoded with javax.imageio), PDFs (header
// and cross-reference structure), zips and a coarse likeness of two face images.
package backend

import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.IOException
import java.security.MessageDigest
import java.util.Base64
import java.util.zip.ZipInputStream
import javax.imageio.ImageIO
import kotlin.math.abs

internal object Files {

    /** The SDK encodes with line breaks (android.util.Base64.DEFAULT), so the MIME decoder reads it. */
    fun base64(text: String?): ByteArray? =
        if (text.isNullOrBlank()) {
            null
        } else {
            try {
                Base64.getMimeDecoder().decode(text).takeIf { it.isNotEmpty() }
            } catch (e: IllegalArgumentException) {
                null
            }
        }

    fun image(bytes: ByteArray?): BufferedImage? =
        bytes?.let {
            try {
                ImageIO.read(ByteArrayInputStream(it))
            } catch (e: IOException) {
                null
            }
        }

    /**
     * A PDF starts with "%PDF-", ends with "%%EOF" and names with "startxref" the offset of its
     * cross-reference table ("xref") or stream (an indirect object). Answers the number of page
     * objects seen in plain text, or null when the structure isn't there.
     */
    fun pdfPages(bytes: ByteArray?): Int? {
        if (bytes == null) return null
        val text = String(bytes, Charsets.ISO_8859_1)
        if (!text.startsWith("%PDF-") || !text.takeLast(1024).contains("%%EOF")) return null
        val offset = Regex("""startxref\s+(\d+)""").findAll(text).lastOrNull()
            ?.groupValues?.get(1)?.toIntOrNull() ?: return null
        if (offset >= text.length) return null
        val target = text.substring(offset, minOf(text.length, offset + 64))
        if (!target.startsWith("xref") && !Regex("""^\d+\s+\d+\s+obj""").containsMatchIn(target)) return null
        return Regex("""/Type\s*/Page(?![A-Za-z])""").findAll(text).count()
    }

    /** Number of entries of a zip, or null when it isn't one. */
    fun zipEntries(bytes: ByteArray?): Int? {
        if (bytes == null) return null
        return try {
            ZipInputStream(ByteArrayInputStream(bytes)).use { zip ->
                generateSequence { zip.nextEntry }.count()
            }.takeIf { it > 0 }
        } catch (e: IOException) {
            null
        }
    }

    /** Two pictures of one face from one camera: their 16x16 grey thumbnails differ little. */
    fun similar(a: BufferedImage, b: BufferedImage): Boolean {
        val x = thumbnail(a)
        val y = thumbnail(b)
        return x.indices.sumOf { abs(x[it] - y[it]) } / x.size < 24
    }

    private fun thumbnail(image: BufferedImage): IntArray {
        val small = BufferedImage(16, 16, BufferedImage.TYPE_BYTE_GRAY)
        val graphics = small.createGraphics()
        graphics.drawImage(image, 0, 0, 16, 16, null)
        graphics.dispose()
        return small.raster.getPixels(0, 0, 16, 16, null as IntArray?)
    }

    fun digest(bytes: ByteArray): String =
        Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(bytes))
}
