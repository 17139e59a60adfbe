package app.faceauth

import reactive.Single
import responses.DeviceInfoResponse

interface ErrorFaceAuthenticationUseCase {

    /**
     * Reports a failed face authentication for the token and returns the device info reply.
     */
    fun errorFaceAuthentication(token: String): Single<DeviceInfoResponse>
}
