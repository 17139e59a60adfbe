package app.faceauth

import We.Single
import ji.DeviceInfoResponse

internal interface DeviceInfoRepository {

    /**
     * Reports the SDK version and a device description for the given token.
     */
    fun sendDeviceInfo(token: String): Single<DeviceInfoResponse>
}
