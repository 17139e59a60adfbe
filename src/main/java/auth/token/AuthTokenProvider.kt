/*
 * Supplies the request body sent whenever an auth token is needed.
 */
package auth.token

import com.gallaza.gallazaSdk.idenfycore.networking.models.requestBodies.AuthTokenRequest

interface AuthTokenProvider {
    fun buildAuthTokenRequest(): AuthTokenRequest
}
