/*
 * Defines one call that enrolls a liveness check and reports its outcome through a callback.
 */
package app.liveness2

import app.liveness.models.LivenessResult
import com.gallaza.gallazaSdk.idenfycore.networking.models.requestBodies.LivenessCheck

interface LivenessEnrollmentService {
    fun enrollLiveness(livenessCheck: LivenessCheck, callback: (LivenessResult) -> Unit)
}
