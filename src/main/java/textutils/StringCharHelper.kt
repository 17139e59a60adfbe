/*
 * Replaces the first digit of a string with the given character.
 */
package textutils

/**
 * Swaps the countdown digit in a button title: the first digit of the text becomes the given
 * character.
 */
object StringCharHelper {
    fun replaceCharacter(text: String, character: Char): String {
        val index = text.indexOfFirst { it.isDigit() }
        // "Wait 5s" with '4' gives "Wait 4s"; text without a digit comes back unchanged.
        return if (index < 0) text else text.substring(0, index) + character + text.substring(index + 1)
    }
}
