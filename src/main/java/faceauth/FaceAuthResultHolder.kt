package faceauth

import com.gallaza.gallazaSdk.api.response.FaceAuthenticationResult
import com.gallaza.gallazaSdk.api.response.FaceAuthenticationStatus

/**
 * Tracks the [FaceAuthenticationResult] produced during the face auth flow
 * and updates it when detection outcomes change (failure, success).
 */
class FaceAuthResultHolder {

    /**
     * This stays EXIT until markFailed or markSuccess is called. Each call replaces the result, so
     * the last one wins.
     */
    var result: FaceAuthenticationResult = FaceAuthenticationResult(FaceAuthenticationStatus.EXIT)

    fun markFailed() {
        result = FaceAuthenticationResult(FaceAuthenticationStatus.FAILED)
    }

    fun markSuccess() {
        result = FaceAuthenticationResult(FaceAuthenticationStatus.SUCCESS)
    }
}
