/*
 * Models an image as either an in-memory bitmap or a drawable resource reference with an optional
 * color filter, so Compose code can handle both cases.
 */
package ui.image

import android.graphics.Bitmap
import androidx.compose.ui.graphics.ColorFilter

sealed class ImageSource {
    data class BitmapSource(val bitmap: Bitmap): ImageSource() {
        override fun toString(): String = "Bitmap(bitmap=$bitmap)"
    }

    data class DrawableSource(
        val id: Int,
        val contentDescription: Int,
        val colorFilter: ColorFilter? = null
    ): ImageSource() {
        override fun toString(): String =
            "Drawable(id=$id, contentDescription=$contentDescription, colorFilter=$colorFilter)"
    }
}
