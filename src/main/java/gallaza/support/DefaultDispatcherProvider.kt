/*
 * Supplies the shared Default coroutine dispatcher, meant for CPU-bound work, through
 * DispatcherProvider.
 */
package gallaza.support

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

class DefaultDispatcherProvider : DispatcherProvider {
    override fun getDispatcher(): CoroutineDispatcher = Dispatchers.Default
}
