/*
 * Declares a suspend step that turns a BitmapWrapper into a plain Bitmap.
 */
package app.capture

import android.graphics.Bitmap
import app.capture.BitmapWrapper

interface ResizeBitmapUseCase {
    suspend fun resize(bitmap: BitmapWrapper): Bitmap
}
