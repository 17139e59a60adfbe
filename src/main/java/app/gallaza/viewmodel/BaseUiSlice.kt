package app.gallaza.viewmodel

import kotlinx.coroutines.CoroutineScope

/**
 * Base class for UI slices. Holds the [CoroutineScope] the slices launch their work in.
 */
abstract class BaseUiSlice {
    /**
     * attachScope must run before any subclass launches work; reading this lateinit scope while
     * unset throws.
     */
    lateinit var uiScope: CoroutineScope

    fun attachScope(scope: CoroutineScope) {
        uiScope = scope
    }
}
