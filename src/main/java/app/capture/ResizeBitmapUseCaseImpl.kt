/*
 * Returns preview bitmaps unchanged and rotates captured photos by their recorded rotationDegrees.
 */
package app.capture

import android.graphics.Bitmap
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers
import photo.bitmap.BitmapTransforms
import app.capture.BitmapWrapper

internal class ResizeBitmapUseCaseImpl : ResizeBitmapUseCase {

    override suspend fun resize(bitmap: BitmapWrapper): Bitmap {
        return when (bitmap) {
            is BitmapWrapper.PreviewStep -> {
                // Returned without copying or rotating; !! throws if image is null.
                bitmap.image!!
            }
            is BitmapWrapper.ResultStep -> {
                // Rotation runs on Dispatchers.IO, and a null photo throws inside that context.
                withContext(Dispatchers.IO) {
                    val photo = bitmap.photo!!
                    BitmapTransforms.rotate(
                        photo.bitmap,
                        photo.rotationDegrees,
                    )
                }
            }
        }
    }
}
