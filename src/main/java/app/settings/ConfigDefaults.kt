package app.settings

import android.content.Context
import kotlin.coroutines.CoroutineContext
import Ga.d_2
import kotlinx.coroutines.Dispatchers
import xa.t_2

interface ConfigDefaults {
    companion object DefaultsFactory {
        fun getDispatcher(): CoroutineContext = Dispatchers.IO
        fun createLogger(): d_2 = d_2.a.a(false)
        /**
         * Returns a lambda, so the string is read on each call, not once.
         */
        fun createStringProvider(context: Context): () -> String =
            { t_2.c.a(context).c() }
    }
}
