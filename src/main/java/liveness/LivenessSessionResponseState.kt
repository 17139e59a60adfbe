/*
 * Because the hierarchy is sealed, a when over it without an else must cover all four cases. Idle,
 * Success and Failure share the success, livenessCheck and shouldNotifyUI fields; Timeout carries
 * error details instead.
 */
package liveness

import com.gallaza.gallazaSdk.idenfycore.networking.models.requestBodies.LivenessCheck
import com.gallaza.gallazaSdk.liveness.idcheck.domain.models.LivenessEnrollmentResponseModel

/**
 * What a FaceTec liveness session reported, as its processors emit it and the liveness screens
 * receive it. Success carries the message of a failed attempt that the user may retry; Failure
 * carries the captured scan to submit and, once submitted, the backend's answer; Timeout ends the
 * session without a retry.
 */
sealed class LivenessSessionResponseState {

    /**
     * Carries no message and no tracking ID, and its livenessCheck may be null.
     */
    data class LivenessSessionIdle(
        val success: Boolean,
        val livenessCheck: LivenessCheck?,
        val shouldNotifyUI: Boolean
    ) : LivenessSessionResponseState()

    /**
     * messageRes is an int resource ID for the retry message, not the text itself.
     */
    data class LivenessSessionSuccess(
        val success: Boolean,
        val livenessCheck: LivenessCheck?,
        val shouldNotifyUI: Boolean,
        val messageRes: Int
    ) : LivenessSessionResponseState()

    /**
     * Here livenessCheck is non-null and a trackingId is required; response is null by default,
     * which is the state before the backend has answered.
     */
    data class LivenessSessionFailure(
        val success: Boolean,
        val livenessCheck: LivenessCheck,
        val shouldNotifyUI: Boolean,
        val trackingId: String,
        val response: LivenessEnrollmentResponseModel? = null
    ) : LivenessSessionResponseState()

    /**
     * connectionError and isTimeoutError are independent flags, and errorMessage may be null.
     */
    data class LivenessSessionTimeout(
        val connectionError: Boolean,
        val errorMessage: String?,
        val isTimeoutError: Boolean
    ) : LivenessSessionResponseState()
}
