/*
 * Contract for turning a Bitmap into a String from a suspending call.
 */
package app.verification

import android.graphics.Bitmap

interface BitmapEncoder {
    suspend fun encodeBitmap(type: Bitmap): String
}
