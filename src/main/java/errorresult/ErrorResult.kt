package errorresult

import com.gallaza.gallazaSdk.SdkResponseModels.GallazaErrorResponse

/**
 * What a failed request amounts to: the backend answered with an error (its identifier and
 * message, when the body held them), the backend couldn't be reached, or something else failed.
 */
sealed class ErrorResult {
    class ServerError(val response: GallazaErrorResponse?) : ErrorResult()
    data object NetworkError : ErrorResult()
    data object UnknownError : ErrorResult()
}
