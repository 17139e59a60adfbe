// Stand-in for Compose Material's Colors (androidx.compose.material): the two theme colours the
// code reads, with Material's light defaults.
package androidx.compose.material

import androidx.compose.ui.graphics.Color

class Colors(
    val primary: Color = Color(0xFF6200EE),
    val surface: Color = Color.White,
)
