/*
 * Sealed, so a caller can switch over it exhaustively; Loading is a singleton, while Failure may
 * omit the engine status.
 */
package livenessstate

import com.facetec.sdk.FaceTecSDKStatus

/**
 * How far the liveness engine's start has come: loading its licence, ready with the engine's
 * status, or given up (with the status that stopped it, where the engine gave one).
 */
sealed class LivenessSessionResult {
    object Loading : LivenessSessionResult()
    class Initialized(val status: FaceTecSDKStatus) : LivenessSessionResult()
    class Failure(val status: FaceTecSDKStatus? = null) : LivenessSessionResult()
}
