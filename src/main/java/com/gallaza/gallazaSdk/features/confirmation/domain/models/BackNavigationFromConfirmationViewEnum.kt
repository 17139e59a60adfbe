/*
 * Each value but CloseSDK names an earlier screen to show; CloseSDK leaves the SDK instead.
 */
package com.gallaza.gallazaSdk.features.confirmation.domain.models

/**
 * Where back leads from the document confirmation and onboarding screens.
 */
enum class BackNavigationFromConfirmationViewEnum {
    NavigateToQuestionnaire,
    NavigateToProviderSelection,
    NavigateToCountrySelection,
    NavigateToDocumentSelection,
    CloseSDK
}
