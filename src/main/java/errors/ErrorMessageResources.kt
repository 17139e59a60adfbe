/*
 * The identifier functions return fixed strings. errorMessage looks up the string resource by name
 * at run time, so a new identifier needs only a matching resource. Example: NETWORK_ERROR is
 * looked up as gallaza_error_network_error.
 */
package errors

import android.content.Context

/**
 * The identifiers of the errors the SDK raises itself, and their messages. The message of an
 * identifier is the string resource named gallaza_error_ followed by the identifier in lower case;
 * an identifier without one, or none, gets the default error's message.
 */
object ErrorMessageResources {
    fun defaultErrorIdentifier(): String = "UNKNOWN_ERROR"

    fun retakeErrorCode(): String = "RETAKE_ERROR"

    fun networkErrorMessage(): String = "NETWORK_ERROR"

    fun serverErrorMessage(): String = "SERVER_ERROR"

    fun nfcError(): String = "NFC_ERROR"

    fun nfcNotSupportedError(): String = "NFC_NOT_SUPPORTED"

    fun nativeLibraryError(): String = "NATIVE_LIBRARY_ERROR"

    fun notImplemented(): String = "NOT_IMPLEMENTED"

    fun getLivenessErrorType(): String = "LIVENESS_NOT_INTEGRATED"

    fun unloggedIdentifier(): String = "UNLOGGED_ERROR"

    fun silentIdentifier(): String = "SILENT_ERROR"

    fun ignoredIdentifier(): String = "IGNORED_ERROR"

    fun errorMessage(context: Context, identifier: String?): String {
        val key = identifier ?: defaultErrorIdentifier()
        // Falls back in order: the identifier's own message, then the default error's message,
        // then the raw key if even that resource is missing, so the result is never null.
        return messageOf(context, key) ?: messageOf(context, defaultErrorIdentifier()) ?: key
    }

    private fun messageOf(context: Context, identifier: String): String? {
        // lowercase() does not depend on the device locale, so the lookup name is the same in
        // every language. getIdentifier gives 0 when no string of that name exists in the app
        // package.
        val id = context.resources.getIdentifier("gallaza_error_" + identifier.lowercase(), "string", context.packageName)
        return if (id == 0) null else context.getString(id)
    }
}
