/*
 * Single-method contract returning the back-navigation target as a
 * HandleBackActionFromGarveLioEnum value.
 */
package app.identification

import com.gallaza.gallazaSdk.garvelio.domain.models.HandleBackActionFromGarveLioEnum

fun interface BackActionHandler {

    fun execute(): HandleBackActionFromGarveLioEnum
}
