/*
 * Builds the auth token request from the authToken of the given settings, reading it again on each
 * call rather than storing it.
 */
package auth.token

import com.gallaza.gallazaSdk.api.initialization.GallazaSettingsV2
import com.gallaza.gallazaSdk.idenfycore.networking.models.requestBodies.AuthTokenRequest

internal class SettingsAuthTokenProvider(
    private val gallazaSettings: GallazaSettingsV2
) : AuthTokenProvider {
    override fun buildAuthTokenRequest(): AuthTokenRequest {
        return AuthTokenRequest(gallazaSettings.authToken)
    }
}
