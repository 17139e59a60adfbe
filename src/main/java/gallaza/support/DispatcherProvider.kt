/*
 * Lets callers get a coroutine dispatcher without naming one; DefaultDispatcherProvider supplies
 * Default.
 */
package gallaza.support

import kotlinx.coroutines.CoroutineDispatcher

interface DispatcherProvider {
    fun getDispatcher(): CoroutineDispatcher
}
