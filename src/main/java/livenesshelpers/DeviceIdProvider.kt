/*
 * Each call returns a fresh random UUID after a fixed prefix, so any two calls differ.
 */
package livenesshelpers

import java.util.UUID

/**
 * The reference a liveness enrollment is filed under on the backend: a new one for each enrollment.
 */
object DeviceIdProvider {
    fun getDeviceId(): String = "android_" + UUID.randomUUID().toString()
}
