package viewmodel

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.ProvidedValue
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.platform.LocalView
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.findViewTreeViewModelStoreOwner

/**
 * An object that provides the current [ViewModelStoreOwner] to a composition.
 */
object ViewModelStoreOwnerLocals {
    /**
     * Defaults to null so current can fall back to the owner attached to the view.
     */
    private val LocalViewModelStoreOwner: ProvidableCompositionLocal<ViewModelStoreOwner?> =
        compositionLocalOf {
            null
        }

    /**
     * Gets the current [ViewModelStoreOwner] to be used with [viewModel],
     * falling back to the one attached to the current view.
     */
    val current: ViewModelStoreOwner?
        @Composable
        get() = LocalViewModelStoreOwner.current
            ?: LocalView.current.findViewTreeViewModelStoreOwner()

    /**
     * Associates a [LocalViewModelStoreOwner] key to a value in a call to
     * [CompositionLocalProvider].
     */
    fun provides(viewModelStoreOwner: ViewModelStoreOwner): ProvidedValue<ViewModelStoreOwner?> {
        // Inside CompositionLocalProvider, nested viewModel calls resolve against this owner
        // instead of the view's.
        return LocalViewModelStoreOwner.provides(viewModelStoreOwner)
    }
}
