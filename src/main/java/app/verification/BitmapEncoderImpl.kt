/*
 * Turns a Bitmap into Base64 text of its JPEG bytes, for callers that need the image as a string.
 */
package app.verification

import android.content.Context
import android.graphics.Bitmap
import android.util.Base64
import java.io.ByteArrayOutputStream

class BitmapEncoderImpl(
    private val applicationContext: Context
) : BitmapEncoder {
    override suspend fun encodeBitmap(type: Bitmap): String {
        // A recycled bitmap can't be compressed, so it yields an empty string instead.
        return if (type.isRecycled) {
            ""
        } else {
            val byteArrayOutputStream = ByteArrayOutputStream()
            type.compress(Bitmap.CompressFormat.JPEG, 90, byteArrayOutputStream)
            val byteArray = byteArrayOutputStream.toByteArray()
            // Base64.DEFAULT wraps its output, so the returned text contains line breaks.
            Base64.encodeToString(byteArray, Base64.DEFAULT)
        }
    }
}
