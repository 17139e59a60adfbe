/*
 * Enumerates six back-action outcomes for a camera session: five navigation targets plus closing
 * the SDK.
 */
package com.gallaza.gallazaSdk.camerasession.commoncamerasession.domain.model.event

enum class HandleBackActionFromCameraSessionEnum {
    NavigateToDocumentSelection,
    NavigateToCountrySelection,
    CloseSDK,
    NavigateToProviderSelection,
    NavigateToQuestionnaire,
    NavigateToConfirmationView,
}
