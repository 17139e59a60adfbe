/*
 * Gives callers one sealed result for a liveness submission, so a when over it must handle both
 * the backend's answer and a request that never completed.
 */
package app.liveness.models

import com.gallaza.gallazaSdk.liveness.idcheck.domain.models.LivenessEnrollmentResponseModel

/**
 * Outcome of sending a liveness check: the backend's answer (which may itself report a failed
 * check), or Failure when the request didn't go through.
 */
sealed class LivenessResult {
    class Success(val response: LivenessEnrollmentResponseModel) : LivenessResult()
    data object Failure : LivenessResult()
}
