/*
 * A plain enum of five constants, with no fields or behaviour of its own.
 */
package com.gallaza.gallazaSdk.liveness.idcheck.presentation.models

enum class ZoomIdCheckInitializationParentVC {
    DocumentsSelection,
    GarveLio,
    SplashScreen,
    ConfirmationView,
    CountrySelection
}
