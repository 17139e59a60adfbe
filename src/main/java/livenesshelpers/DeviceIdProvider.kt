package livenesshelpers

import java.util.UUID

/**
 * The id this installation's liveness scans are filed under on the backend: one random id for the
 * life of the process.
 */
object DeviceIdProvider {
    private val deviceId: String = UUID.randomUUID().toString()

    fun getDeviceId(): String = deviceId
}
