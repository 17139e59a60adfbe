/*
 * A plain enum of four navigation outcome constants with no data.
 */
package com.gallaza.gallazaSdk.navigation.domain.models

enum class CountrySkippingNavigationEnum {
    NavigateToDocumentSelection,
    NavigateToCountrySelection,
    CloseSDK,
    NavigateToCameraForAnalyzation
}
