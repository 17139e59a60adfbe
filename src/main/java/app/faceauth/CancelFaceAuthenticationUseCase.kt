package app.faceauth

import reactive.Single
import responses.DeviceInfoResponse

interface CancelFaceAuthenticationUseCase {

    /**
     * Cancels the face authentication for the given token and returns the device info reply.
     */
    fun cancelFaceAuthentication(authToken: String): Single<DeviceInfoResponse>
}
