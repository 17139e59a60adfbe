/*
 * Resolves a ViewModel for Compose code, defaulting the owner to ViewModelStoreOwnerLocals.current
 * and throwing if none is found. viewModel only fills in defaults; createViewModel picks a
 * ViewModelProvider and asks it for the instance, so the same owner, class and key yield the
 * stored instance.
 */
package viewmodel

import androidx.compose.runtime.Composable
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

private fun <VM : ViewModel> createViewModel(
    viewModelStoreOwner: ViewModelStoreOwner,
    javaClass: Class<VM>,
    key: String?,
    factory: ViewModelProvider.Factory?,
    extras: CreationExtras
): VM {
    // An explicit factory wins, then the owner's default factory, else the single-argument
    // provider; extras are passed only in the first two cases.
    val provider = when {
        factory != null -> ViewModelProvider(
            viewModelStoreOwner.viewModelStore,
            factory,
            extras
        )
        viewModelStoreOwner is HasDefaultViewModelProviderFactory -> ViewModelProvider(
            viewModelStoreOwner.viewModelStore,
            viewModelStoreOwner.defaultViewModelProviderFactory,
            extras
        )
        else -> ViewModelProvider(viewModelStoreOwner)
    }
    // A non-null key lets one owner hold several instances of the same class.
    return if (key != null) provider[key, javaClass] else provider[javaClass]
}

@Composable
public fun <VM : ViewModel> viewModel(
    modelClass: Class<VM>,
    viewModelStoreOwner: ViewModelStoreOwner = checkNotNull(ViewModelStoreOwnerLocals.current) {
        "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
    },
    key: String? = null,
    factory: ViewModelProvider.Factory? = null,
    extras: CreationExtras = if (viewModelStoreOwner is HasDefaultViewModelProviderFactory) {
        // Owners with a default factory supply their own creation extras; others fall back to
        // empty extras.
        viewModelStoreOwner.defaultViewModelCreationExtras
    } else {
        CreationExtras.Empty
    }
): VM {
    return createViewModel(
        viewModelStoreOwner,
        modelClass,
        key,
        factory,
        extras
    )
}
