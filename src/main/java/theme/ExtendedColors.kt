/*
 * Adds extra theme colours to MaterialTheme through an extension property.
 */
package theme

import androidx.compose.material.MaterialTheme
import androidx.compose.ui.graphics.Color

/**
 * Theme colours that Material's own set lacks.
 */
data class ExtendedColors(val uncheckedColor: Color)

/**
 * Built anew on each read: black at 60% opacity.
 */
val MaterialTheme.extendedColors: ExtendedColors
    get() = ExtendedColors(uncheckedColor = Color.Black.copy(alpha = 0.6f))
