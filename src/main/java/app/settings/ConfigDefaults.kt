/*
 * Shared defaults from a companion factory: the IO dispatcher, a Stripe Logger obtained with
 * false, and a key-reading function.
 */
package app.settings

import android.content.Context
import kotlin.coroutines.CoroutineContext
import com.stripe.android.PaymentConfiguration
import com.stripe.android.core.Logger
import kotlinx.coroutines.Dispatchers

interface ConfigDefaults {
    companion object DefaultsFactory {
        fun getDispatcher(): CoroutineContext = Dispatchers.IO
        fun createLogger(): Logger = Logger.getInstance(false)
        /**
         * Reads PaymentConfiguration on each invocation, not when the function is created.
         */
        fun createStringProvider(context: Context): () -> String =
            { PaymentConfiguration.getInstance(context).publishableKey }
    }
}
