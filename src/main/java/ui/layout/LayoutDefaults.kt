package ui.layout

import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp

/**
 * All four bounds are zero, so anything measured with these is fixed at 0 by 0.
 */
internal val zeroConstraints = Constraints(0, 0, 0, 0)

internal val largePadding = 16.dp
internal val smallPadding = 12.dp

// Ensures a minimum touch target size of 48dp in both directions.
internal val minTouchTargetModifier: Modifier = Modifier.defaultMinSize(minWidth = 48.dp, minHeight = 48.dp)
