/*
 * Converts the backend's liveness session reply into the app's LivenessSessionToken, and throws
 * IllegalStateException instead of passing on a null when the reply holds no token.
 */
package app.liveness

import app.token.LivenessSessionToken
import com.gallaza.gallazaSdk.liveness.idcheck.data.models.LivenessSessionTokenResponseDTO

internal object SessionTokenMapper {
    /** A reply without a token can open no session, so it fails the request. */
    fun toSessionToken(dto: LivenessSessionTokenResponseDTO): LivenessSessionToken =
        LivenessSessionToken(dto.sessionToken ?: throw IllegalStateException("liveness session token missing"))
}
