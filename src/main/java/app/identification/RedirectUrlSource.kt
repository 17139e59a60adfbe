/*
 * Abstraction for fetching the redirect URL response as one asynchronous result.
 */
package app.identification

import io.reactivex.rxjava3.core.Single
import com.gallaza.gallazaSdk.idenfycore.networking.models.responseBodies.URLResponse

interface RedirectUrlSource {
    fun execute(): Single<URLResponse>
}
