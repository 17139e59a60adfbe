/*
 * An empty class whose kept companion serves as a receiver for extension functions.
 */
package com.gallaza.gallazaSdk.core.domain.utils

import androidx.annotation.Keep

internal class DeviceType {
    @Keep
    companion object
}
