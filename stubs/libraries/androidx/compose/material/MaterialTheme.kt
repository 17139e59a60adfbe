// Stand-in for Compose Material's MaterialTheme (androidx.compose.material), which no registry here
// serves: the theme's colours are fixed light ones, and the content draws with them as given.
package androidx.compose.material

import androidx.compose.runtime.Composable

@Composable
fun MaterialTheme(content: @Composable () -> Unit) {
    content()
}

object MaterialTheme {
    val colors: Colors = Colors()
}
