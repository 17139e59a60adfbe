package app.identification

import We.j_2
import com.gallaza.gallazaSdk.idenfycore.networking.models.responseBodies.URLResponse

/**
 * Abstracts how the redirect URL response is obtained.
 */
interface RedirectUrlSource {
    fun execute(): j_2<URLResponse>
}
