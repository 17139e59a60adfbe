/*
 * Builds a Bearer credential string from a token, e.g. "abc" becomes "Bearer abc".
 */
package gallaza.support

object BearerTokenFormatter {

    fun format(authToken: String) = "Bearer $authToken"
}
