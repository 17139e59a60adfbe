/*
 * Parses a photo validation error identifier string into its enum constant.
 */
package app.sdk.mapping

import com.gallaza.gallazaSdk.camerasession.commoncamerasession.domain.model.PhotoValidationErrorIdentifierEnum

object PhotoErrorParser {
    fun parseErrorIdentifier(value: String?): PhotoValidationErrorIdentifierEnum? =
        if (value == null) {
            null
        } else {
            // valueOf only accepts exact constant names and throws on anything else, so unknown
            // names become null, just as a null input does.
            try {
                PhotoValidationErrorIdentifierEnum.valueOf(value)
            } catch (e: Exception) {
                null
            }
        }
}
