package faceauth

import com.gallaza.gallazaSdk.core.domain.models.EnvironmentEnum
import com.gallaza.gallazaSdk.faceauthentication.domain.models.FaceAuthenticationMethod
import com.gallaza.gallazaSdk.faceauthentication.domain.models.FaceAuthenticationType
import com.gallaza.gallazaSdk.faceauthentication.domain.models.FaceMatchingAuthenticationResponse
import com.gallaza.gallazaSdk.faceauthentication.domain.models.LivenessAuthenticationResponse
import com.gallaza.gallazaSdk.faceauthentication.domain.models.QuickFaceDetectionStatus

/**
 * Holds mutable state during a face authentication session:
 * detection progress, attempt counts, retry configuration, and authentication responses.
 */
internal class FaceAuthState {
    var authMethod: FaceAuthenticationMethod? = null
    var authType: FaceAuthenticationType? = null
    var environment: EnvironmentEnum? = null

    var matchPassed: Boolean? = null
    var livenessPassed: Boolean? = null
    var isDetectionActive: Boolean = false
    var isConsentGiven: Boolean = false
    var isRetryAllowed: Boolean = false

    /** Whether the partner may replace the SDK's screens, and whether the SDK shows its maker's logo. */
    var sdkFullCustomization: Boolean? = null
    var sdkWhiteLabeled: Boolean? = null

    /**
     * The retry budget is kept apart from maxRetries. resetRetries restores it to 70.
     */
    private var retriesLeft: Int = 70
    private var attemptCount: Int = 0

    var maxRetries: Int = 3

    // Attempt thresholds for the detection status progression
    private companion object {
        private const val STARTING_DELAY: Int = 20
        private const val LOOP_DELAY: Int = 40
    }

    var livenessResponse: LivenessAuthenticationResponse? = null
    var matchingResponse: FaceMatchingAuthenticationResponse? = null

    /** Attempt count relative to 60 attempts. */
    fun getElapsedMinutes(): Double = attemptCount.toDouble() / 60.0

    /** Advances the detection attempt counter and returns the status to apply. */

    fun advanceStatus(): QuickFaceDetectionStatus {
        // The counter moves before any check, so the first call sees 1. Calls 1 to 19 give
        // LOW_ATTEMPTS, 20 gives STARTED_LOADING, 21 to 60 give LOADING, and 61 onward give
        // SUCCESS.
        attemptCount++

        if (attemptCount == STARTING_DELAY) {
            return QuickFaceDetectionStatus.STARTED_LOADING
        }

        if (attemptCount in STARTING_DELAY..LOOP_DELAY + STARTING_DELAY) {
            return QuickFaceDetectionStatus.LOADING
        }

        if (attemptCount >= LOOP_DELAY + STARTING_DELAY) {
            return QuickFaceDetectionStatus.SUCCESS
        }

        return QuickFaceDetectionStatus.LOW_ATTEMPTS
    }

    fun resetAttempts() {
        // After this, the next 19 calls return LOW_ATTEMPTS again.
        attemptCount = 0
    }

    fun resetRetries() {
        retriesLeft = 70
    }

    fun isRetriesExhausted(): Boolean = retriesLeft <= 0

    /** Decrements the retry counter and returns true if all retries are spent. */
    fun consumeRetry(): Boolean {
        // The counter keeps falling below zero on later calls, so once it is exhausted it stays
        // that way until resetRetries.
        retriesLeft--
        return isRetriesExhausted()
    }

    fun isFaceMatchingEnabled(): Boolean = authMethod == FaceAuthenticationMethod.FACE_MATCHING

    /** A face-matching answer that passed ends the matching; a failed one leaves it to be tried again. */
    fun isFaceMatchingDone(): Boolean =
        matchingResponse?.let { it.success == true || it.livenessSuccess == true } == true

    fun clearRetries() {
        // This makes isRetriesExhausted true at once, without consuming anything.
        retriesLeft = 0
    }


}
