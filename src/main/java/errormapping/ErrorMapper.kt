/*
 * mapToErrorResult sorts a throwable by type: an HTTP error carries its parsed body, any
 * IOException counts as a network failure, and everything else is unknown. getIdentifier then
 * prefers the server's own identifier and otherwise takes a fixed one from ErrorMessageResources.
 */
package errormapping

import com.gallaza.gallazaSdk.SdkResponseModels.GallazaErrorResponse
import com.gallaza.gallazaSdk.networking.domain.utils.factories.RetrofitFactoryKotlin
import errorresult.ErrorResult
import errors.ErrorMessageResources
import java.io.IOException
import retrofit2.HttpException

/**
 * Turns a failed call into an ErrorResult, and that into the error identifier the SDK shows.
 */
class ErrorMapper {
    fun mapToErrorResult(error: Throwable): ErrorResult = when (error) {
        is HttpException -> ErrorResult.ServerError(parseErrorBody(error))
        is IOException -> ErrorResult.NetworkError
        else -> ErrorResult.UnknownError
    }

    /**
     * A server error without an identifier of its own counts as a server error.
     */
    fun getIdentifier(errorResult: ErrorResult): String = when (errorResult) {
        is ErrorResult.ServerError ->
            errorResult.response?.identifier ?: ErrorMessageResources.serverErrorMessage()
        ErrorResult.NetworkError -> ErrorMessageResources.networkErrorMessage()
        ErrorResult.UnknownError -> ErrorMessageResources.defaultErrorIdentifier()
    }

    private fun parseErrorBody(error: HttpException): GallazaErrorResponse? =
        try {
            // The body is read once as a string; a missing response or body gives null, which
            // becomes a ServerError with no identifier.
            error.response()?.errorBody()?.string()?.let {
                RetrofitFactoryKotlin.moshi.adapter(GallazaErrorResponse::class.java).fromJson(it)
            }
        } catch (e: Exception) {
            // Malformed JSON or a read failure gives a null body instead of a new exception, so
            // getIdentifier falls back to the server-error identifier.
            null
        }
}
