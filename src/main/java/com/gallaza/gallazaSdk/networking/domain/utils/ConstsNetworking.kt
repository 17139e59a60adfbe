/*
 * Compile-time constants, both 5, for retry count and retry delay.
 */
package com.gallaza.gallazaSdk.networking.domain.utils

object ConstsNetworking {
    const val RETRY_TIMES_REGULAR_NETWORK: Int = 5
    const val RETRY_DELAY_IN_SECONDS_REGULAR_NETWORK: Long = 5
}
