/*
 * Contract for turning a step's photo bytes into a zip File, which may be null.
 */
package app.photos

import android.content.Context
import java.io.File

internal interface BackgroundPhotosZippingUseCase {
    fun zipPhotos(
        photos: MutableList<ByteArray>,
        step: String,
        context: Context
    ): File?
}
