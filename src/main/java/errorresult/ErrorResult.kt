/*
 * ErrorMapper builds these from a Throwable and turns them back into identifiers. NetworkError and
 * UnknownError are singletons, matched in its when by identity.
 */
package errorresult

import com.gallaza.gallazaSdk.SdkResponseModels.GallazaErrorResponse

/**
 * What a failed call amounts to: the server answered with an error, the network failed, or
 * something else went wrong.
 */
sealed class ErrorResult {
    /** response is the error body the server sent, or null when it sent none that parses. */
    class ServerError(val response: GallazaErrorResponse?) : ErrorResult()

    object NetworkError : ErrorResult()

    object UnknownError : ErrorResult()
}
