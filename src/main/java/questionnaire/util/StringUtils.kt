/*
 * String helpers: removal of plain space characters (not tabs) and a phone-number check that gates
 * on length before libphonenumber validation.
 */
package questionnaire.util

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil
import android.content.Context

fun String.removeSpaces(): String {
    return this.replace(" ", "")
}

fun isValidPhoneNumber(target: CharSequence, context: Context): Boolean {
    // Length counts every character, including + and spaces, and parse errors are caught and
    // return false.
    if (target.length < 6 || target.length > 13) {
        return false
    }
    return try {
        val phoneNumberUtil = PhoneNumberUtil.createInstance(context)
        phoneNumberUtil.isValidNumber(
            phoneNumberUtil.parse(
                target, "UNSPECIFIED"
            )
        )
    } catch (exception: Exception) {
        false
    }
}
