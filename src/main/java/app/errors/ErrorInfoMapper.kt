package app.errors

import failure.RequestFailure
import failure.SdkFailure
import network.NetworkException

/**
 * Every branch fills the same keys, and "error" always equals "error_type". error_message joins
 * the message and extraMessage with a space, so a null part appears as the text "null". Values
 * from details take precedence over the exception's own. Only network and unclassified errors cut
 * the message to 100 characters.
 */
fun Throwable.toErrorMap(extraMessage: String?): Map<String, String?> = when (this) {
    is SdkFailure -> mapOf(
        "error" to type,
        "error_type" to type,
        "error_stacktrace" to stackTraceToString(),
        "error_message" to listOf(
            message,
            extraMessage
        ).joinToString(separator = " "),
        "code" to null
    )

    is RequestFailure -> mapOf(
        "error" to type,
        "error_type" to type,
        "error_stacktrace" to stackTraceToString(),
        "error_message" to listOf(
            details?.errorMessage ?: message,
            extraMessage
        ).joinToString(separator = " "),
        "code" to (details?.errorCode ?: code.toString())
    )

    is NetworkException -> mapOf(
        "error" to (details?.type ?: this.javaClass.simpleName),
        "error_type" to (details?.type ?: this.javaClass.simpleName),
        "error_stacktrace" to stackTraceToString(),
        "error_message" to listOf(
            (details?.errorMessage ?: message)?.take(100),
            extraMessage
        ).joinToString(separator = " "),
        "code" to (details?.errorCode ?: code.toString())
    )

    else -> mapOf(
        "error" to this.javaClass.simpleName,
        "error_type" to this.javaClass.simpleName,
        "error_stacktrace" to stackTraceToString(),
        "error_message" to listOf(
            message?.take(100),
            extraMessage
        ).joinToString(separator = " "),
        "code" to null
    )
}
