/*
 * Names three navigation targets used when handling a back action.
 */
package com.gallaza.gallazaSdk.garvelio.domain.models

enum class HandleBackActionFromGarveLioEnum {
    NavigateToDocumentSelection,
    NavigateToCountrySelection,
    NavigateToCameraSession
}
