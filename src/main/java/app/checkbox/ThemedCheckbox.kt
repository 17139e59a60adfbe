/*
 * Wraps the Material Checkbox so that every use takes its colors from the current theme: primary
 * when checked, the extended unchecked color when not, and surface for the check mark.
 */
package app.checkbox

import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import theme.extendedColors

@Composable
fun ThemedCheckbox(
    checked: Boolean,
    onCheckedChange: ((Boolean) -> Unit),
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
) {
    // Colors are read from MaterialTheme during composition, so a theme change recomposes the
    // checkbox with the new colors.
    Checkbox(
        checked = checked,
        onCheckedChange = onCheckedChange,
        modifier = modifier,
        enabled = enabled,
        colors = CheckboxDefaults.colors(
            checkedColor = MaterialTheme.colors.primary,
            uncheckedColor = MaterialTheme.extendedColors.uncheckedColor,
            checkmarkColor = MaterialTheme.colors.surface,
        ),
    )
}
