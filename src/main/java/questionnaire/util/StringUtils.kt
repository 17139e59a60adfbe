package questionnaire.util

import Re.e_2
import android.content.Context

fun String.removeSpaces(): String {
    return this.replace(" ", "")
}

/**
 * Lengths outside 6 to 13 are rejected before parsing, and any parse exception counts as invalid.
 */
fun isValidPhoneNumber(target: CharSequence, context: Context): Boolean {
    if (target.length < 6 || target.length > 13) {
        return false
    }
    return try {
        val phoneNumberUtil = e_2.f(context)
        phoneNumberUtil.y(
            phoneNumberUtil.K(
                target, "UNSPECIFIED"
            )
        )
    } catch (exception: Exception) {
        false
    }
}
