package app.settings

import android.content.Context
import Kf.g_2
import Ga.d_2
import ph.c0_2
import xa.t_2

interface ConfigDefaults {
    companion object DefaultsFactory {
        fun getDispatcher(): g_2 = c0_2.b()
        fun createLogger(): d_2 = d_2.a.a(false)
        /**
         * Returns a lambda, so the string is read on each call, not once.
         */
        fun createStringProvider(context: Context): () -> String =
            { t_2.c.a(context).c() }
    }
}
