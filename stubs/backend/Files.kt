// Part of the stand-in for the verification backend (see BackendServer): the checks the backend
// makes on what the SDK uploads. Base64 text, images (decoded with javax.imageio), PDFs (header
// and cross-reference structure), zips, whether a photo shows a document, and a coarse likeness
// of two face images.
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

    /**
     * A photographed document: a card whose straight edges cross the picture, two running across
     * and two running down, well apart (on a 160-pixel-wide grey copy, edges within a band of five
     * lines over a fifth of its length, so a slightly tilted card counts). A blank frame or a
     * face has none.
     */
    fun showsDocument(image: BufferedImage): Boolean {
        val w = 160
        val h = maxOf(3, image.height * w / maxOf(1, image.width))
        val small = BufferedImage(w, h, BufferedImage.TYPE_BYTE_GRAY)
        small.createGraphics().apply { drawImage(image, 0, 0, w, h, null); dispose() }
        val grey = small.raster.getPixels(0, 0, w, h, null as IntArray?)
        fun edge(x: Int, y: Int, dx: Int, dy: Int) = (0..4).any { k ->
            val (x0, y0) = if (dx == 0) x to minOf(y + k, h - 1) else minOf(x + k, w - 1) to y
            val x1 = minOf(x0 + dx, w - 1)
            val y1 = minOf(y0 + dy, h - 1)
            abs(grey[y1 * w + x1] - grey[y0 * w + x0]) > 40
        }
        val across = (0 until h - 1).filter { y -> (0 until w).count { x -> edge(x, y, 0, 1) } > w / 5 }
        val down = (0 until w - 1).filter { x -> (0 until h).count { y -> edge(x, y, 1, 0) } > h / 5 }
        return across.size > 1 && across.last() - across.first() > h / 5 && down.size > 1 && down.last() - down.first() > w / 5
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
