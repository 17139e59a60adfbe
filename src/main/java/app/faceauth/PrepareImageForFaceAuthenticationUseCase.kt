/*
 * Resizes a wrapped bitmap, makes a mutable copy, encodes the copy on the Default dispatcher and
 * passes the string to the callback. Each step runs in a coroutine launched in the given scope, so
 * prepareImage returns before the callback fires.
 */
package app.faceauth

import app.capture.BitmapWrapper
import android.graphics.Bitmap
import app.capture.ResizeBitmapUseCase
import app.verification.BitmapEncoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class PrepareImageForFaceAuthenticationUseCase(
    private val getResizedBitmapUseCase: ResizeBitmapUseCase,
    private val imagesPreparingForUploadUseCase: BitmapEncoder,
) : ImagePreparer {

    override suspend fun prepareImage(applicationScope: CoroutineScope, bitmap: BitmapWrapper, callback: (String) -> Unit) {
        applicationScope.launch {
            val result = getResizedBitmapUseCase.resize(bitmap)
            copyAndLaunch(applicationScope, result, callback)
        }
    }

    private suspend fun copyAndLaunch(applicationScope: CoroutineScope, resizedBitmap: Bitmap, callback: (String) -> Unit) {
        // Throws NullPointerException if the resized bitmap has no config.
        val resized = resizedBitmap.copy(resizedBitmap.config!!, true)
        applicationScope.launch {
            // Calling async and then await at once only moves the encoding to Default, and the
            // callback then runs on the scope's own dispatcher.
            val result = async(Dispatchers.Default) { imagesPreparingForUploadUseCase.encodeBitmap(resized) }.await()
            callback(result)
        }
    }

}
