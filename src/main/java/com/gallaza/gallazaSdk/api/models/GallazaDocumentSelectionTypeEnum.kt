package com.gallaza.gallazaSdk.api.models

/**
 * Internal, so code outside this module cannot choose a navigation mode.
 */
enum class GallazaDocumentSelectionTypeEnum {
    NAVIGATE_ON_CONTINUE_BUTTON, // Navigate on manual continue button action
    NAVIGATE_ON_ITEM_SELECTION // Navigate on option pick
}
