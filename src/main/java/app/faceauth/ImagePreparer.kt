/*
 * A contract for turning a wrapped bitmap into a string passed to a callback.
 */
package app.faceauth

import app.capture.BitmapWrapper
import kotlinx.coroutines.CoroutineScope

interface ImagePreparer {
   suspend fun prepareImage(applicationScope: CoroutineScope, bitmap: BitmapWrapper, callback: (String) -> Unit)

}
