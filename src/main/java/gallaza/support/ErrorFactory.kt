/*
 * Builds a GallazaError from an error identifier, pairing it with the message
 * ErrorMessageResources returns for that identifier in the given context, plus the fixed values
 * true and 1000.
 */
package gallaza.support

import android.content.Context
import com.gallaza.gallazaSdk.SdkResponseModels.GallazaError
import com.gallaza.gallazaSdk.SdkResponseModels.GallazaErrorResponse
import errors.ErrorMessageResources

object ErrorFactory {
    fun createError(identifier: String, applicationContext: Context): GallazaError =
        GallazaError(
            GallazaErrorResponse(
                identifier,
                ErrorMessageResources.errorMessage(
                    applicationContext,
                    identifier
                )
            ), true, 1000
        )
}
