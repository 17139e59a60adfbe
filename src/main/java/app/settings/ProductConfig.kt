/*
 * Contract for a config that yields an ErrorReporter, plus a builder that takes a Context and a
 * product usage set before build.
 */
package app.settings

import android.content.Context
import com.stripe.android.payments.core.analytics.ErrorReporter

interface ProductConfig {
    fun getConfig(): ErrorReporter

    interface ProductConfigBuilder {
        fun setContext(context: Context): ProductConfigBuilder
        fun setProductUsage(productUsage: Set<String>): ProductConfigBuilder
        fun build(): ProductConfig
    }
}
