// Stand-in for Compose Material's Surface (androidx.compose.material): a Box from Compose
// foundation with the shadow, background and clip of the given shape.
package androidx.compose.material

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun Surface(
    modifier: Modifier = Modifier,
    shape: Shape = RectangleShape,
    color: Color = MaterialTheme.colors.surface,
    elevation: Dp = 0.dp,
    content: @Composable () -> Unit,
) {
    // This sets no content colour and lets touches pass through, unlike Material's Surface, which
    // provides LocalContentColor and blocks touches beneath it.
    Box(
        modifier = modifier
            .shadow(elevation, shape, clip = false)
            .background(color, shape)
            .clip(shape),
        propagateMinConstraints = true,
    ) {
        content()
    }
}
