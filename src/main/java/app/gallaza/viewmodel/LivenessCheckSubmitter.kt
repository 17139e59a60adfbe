/*
 * Contract for submitting a liveness check, with a nullable session token and an attempt count,
 * whose LivenessResult arrives through callback.
 */
package app.gallaza.viewmodel

import com.gallaza.gallazaSdk.idenfycore.networking.models.requestBodies.LivenessCheck
import app.liveness.models.LivenessResult

interface LivenessCheckSubmitter {
    fun submitLivenessCheck(
        livenessCheck: LivenessCheck,
        sessionToken: String?,
        attemptCount: Int,
        callback: (LivenessResult) -> Unit
    )
}
