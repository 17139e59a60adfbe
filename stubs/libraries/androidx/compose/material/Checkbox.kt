// Stand-in for Compose Material's Checkbox, CheckboxColors and CheckboxDefaults
// (androidx.compose.material): a toggleable box drawn on a Compose foundation Canvas, filled with a
// check mark when checked and outlined when not.
package androidx.compose.material

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.selection.toggleable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp

class CheckboxColors(
    val checkedColor: Color,
    val uncheckedColor: Color,
    val checkmarkColor: Color,
)

object CheckboxDefaults {
    fun colors(
        checkedColor: Color = MaterialTheme.colors.primary,
        uncheckedColor: Color = Color.Black.copy(alpha = 0.6f),
        checkmarkColor: Color = MaterialTheme.colors.surface,
    ): CheckboxColors = CheckboxColors(checkedColor, uncheckedColor, checkmarkColor)
}

@Composable
fun Checkbox(
    checked: Boolean,
    onCheckedChange: ((Boolean) -> Unit)?,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    colors: CheckboxColors = CheckboxDefaults.colors(),
) {
    val toggle = if (onCheckedChange != null) {
        Modifier.toggleable(
            value = checked,
            enabled = enabled,
            role = Role.Checkbox,
            onValueChange = onCheckedChange,
        )
    } else {
        Modifier
    }
    Canvas(
        modifier = modifier
            .then(toggle)
            .padding(2.dp)
            .requiredSize(20.dp)
            .alpha(if (enabled) 1f else 0.38f)
    ) {
        // The box and mark are drawn at once on each change, unlike Material's Checkbox, which
        // animates its colour and check mark.
        val stroke = 2.dp.toPx()
        val corner = CornerRadius(2.dp.toPx())
        if (checked) {
            drawRoundRect(colors.checkedColor, cornerRadius = corner)
            val mark = Path().apply {
                moveTo(size.width * 0.2f, size.height * 0.5f)
                lineTo(size.width * 0.42f, size.height * 0.72f)
                lineTo(size.width * 0.8f, size.height * 0.3f)
            }
            drawPath(mark, colors.checkmarkColor, style = Stroke(width = stroke))
        } else {
            val half = stroke / 2
            drawRoundRect(
                colors.uncheckedColor,
                topLeft = Offset(half, half),
                size = size.copy(width = size.width - stroke, height = size.height - stroke),
                cornerRadius = corner,
                style = Stroke(width = stroke),
            )
        }
    }
}
