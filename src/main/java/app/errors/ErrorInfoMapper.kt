/*
 * Turns any Throwable into a flat string map with the keys error, error_type, error_stacktrace,
 * error_message and code, and picks each value by exception type. The first matching branch wins,
 * so the two specific Stripe types are checked before the general StripeException case.
 */
package app.errors

import com.stripe.android.core.exception.StripeException
import com.stripe.android.financialconnections.exception.FinancialConnectionsError
import com.stripe.android.financialconnections.exception.WebAuthFlowFailedException

/**
 * error_message joins the message and extraMessage with a space. A null part becomes the text
 * "null", so "timeout" with no extra message gives "timeout null". The last two branches cut the
 * message to 100 characters, and code falls back to statusCode as text.
 */
fun Throwable.toErrorMap(extraMessage: String?): Map<String, String?> = when (this) {
    is WebAuthFlowFailedException -> mapOf(
        "error" to reason,
        "error_type" to reason,
        "error_stacktrace" to stackTraceToString(),
        "error_message" to listOf(
            message,
            extraMessage
        ).joinToString(separator = " "),
        "code" to null
    )

    is FinancialConnectionsError -> mapOf(
        "error" to name,
        "error_type" to name,
        "error_stacktrace" to stackTraceToString(),
        "error_message" to listOf(
            stripeError?.message ?: message,
            extraMessage
        ).joinToString(separator = " "),
        "code" to (stripeError?.code ?: statusCode.toString())
    )

    is StripeException -> mapOf(
        "error" to (stripeError?.type ?: this.javaClass.simpleName),
        "error_type" to (stripeError?.type ?: this.javaClass.simpleName),
        "error_stacktrace" to stackTraceToString(),
        "error_message" to listOf(
            (stripeError?.message ?: message)?.take(100),
            extraMessage
        ).joinToString(separator = " "),
        "code" to (stripeError?.code ?: statusCode.toString())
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
