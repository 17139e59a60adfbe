package errormapping

import com.gallaza.gallazaSdk.SdkResponseModels.GallazaErrorResponse
import errorresult.ErrorResult
import errors.ErrorMessageResources
import org.json.JSONException
import org.json.JSONObject
import retrofit2.HttpException
import java.io.IOException

/**
 * Turns a failed request into an ErrorResult, and that into the error identifier the error
 * screens and reports use.
 */
class ErrorMapper {
    fun mapToErrorResult(error: Throwable): ErrorResult = when (error) {
        is HttpException -> ErrorResult.ServerError(parseErrorBody(error.response()?.errorBody()?.string()))
        is IOException -> ErrorResult.NetworkError
        else -> ErrorResult.UnknownError
    }

    fun getIdentifier(result: ErrorResult): String = when (result) {
        is ErrorResult.ServerError -> result.response?.identifier ?: ErrorMessageResources.serverErrorMessage()
        ErrorResult.NetworkError -> ErrorMessageResources.networkErrorMessage()
        ErrorResult.UnknownError -> ErrorMessageResources.defaultErrorIdentifier()
    }

    private fun parseErrorBody(body: String?): GallazaErrorResponse? = try {
        body?.let { JSONObject(it) }?.let { json ->
            GallazaErrorResponse(json.optString("identifier").ifEmpty { null }, json.optString("message").ifEmpty { null })
        }
    } catch (e: JSONException) {
        null
    }
}
