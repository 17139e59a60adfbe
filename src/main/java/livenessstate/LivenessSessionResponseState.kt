package livenessstate

import com.gallaza.gallazaSdk.liveness.idcheck.domain.models.LivenessEnrollmentResponseModel

/**
 * The liveness session's progress as the main activity's session listener receives it: the
 * enrollment result carries the backend's answer to the submitted scan.
 */
sealed class LivenessSessionResponseState {
    object Idle : LivenessSessionResponseState()
    object Loading : LivenessSessionResponseState()
    object Closed : LivenessSessionResponseState()

    data class EnrollmentResult(
        val enrollmentResponse: LivenessEnrollmentResponseModel?
    ) : LivenessSessionResponseState()
}
