/*
 * Each logged event goes to three places: the injected AppLogger, the shared LogCollector buffer,
 * and an optional external GallazaLoggingHandlerUseCase. Before writing, the AppLogger user is set
 * to a token taken from whatever settings and partner info the setters have supplied. Until the
 * setters are called, that token is an empty string.
 */
package com.gallaza.gallazaSdk.logging.domain

import app.logging.AppLogger
import com.gallaza.gallazaSdk.api.initialization.GallazaSettingsV2
import com.gallaza.gallazaSdk.api.logging.GallazaLoggingHandlerUseCase
import com.gallaza.gallazaSdk.idenfycore.networking.models.responseBodies.PartnerInfo

open class GallazaInternalLoggingHandlerUseCase(
    private val gallazaSentryLoggingManager: AppLogger,
    private val gallazaLoggingHandlerUseCase: GallazaLoggingHandlerUseCase?,
    private var gallazaSettings: GallazaSettingsV2? = null,
    private var partnerInfo: PartnerInfo? = null,
    var lastOpenedFragment: String? = null,
) {
    private fun getUserToken(): String {
        // scanRef is used only when settings exist and isFaceAuthentication is exactly false. A
        // null faceAuthenticationInitialization or a true flag falls through to authToken, and
        // either missing value gives "".
        return if (gallazaSettings != null && gallazaSettings?.faceAuthenticationInitialization?.isFaceAuthentication == false) {
            partnerInfo?.scanRef ?: ""
        } else {
            gallazaSettings?.authToken ?: ""
        }
    }

    fun logEvent(event: String, message: String, exception: Throwable? = null) {
        // For example, event "Camera" with message "onResume" stores "Camera onResume - last
        // onDestroy"; an event named "SplashScreen" is ignored.
        if (message.contains("onResume") && !event.contains("Splash")) {
            this.lastOpenedFragment = "$event $message - last onDestroy"
        }
        gallazaSentryLoggingManager.setUser(getUserToken())

        if (exception != null) {
            // With an exception, AppLogger gets only the throwable and not the event or message,
            // but both still reach the collector and the external handler.
            gallazaSentryLoggingManager.logException(exception)
        } else {
            gallazaSentryLoggingManager.logEvent(event, message)
        }

        // The tag is the event name, so repeated events accumulate in one joined entry.
        LogCollector.getInstance().addLog(event, message)

        gallazaLoggingHandlerUseCase?.logEvent(
            event,
            message,
            getUserToken()
        )
    }

    fun setGallazaSettings(gallazaSettings: GallazaSettingsV2) {
        this.gallazaSettings = gallazaSettings
    }

    fun setPartnerInfo(partnerInfo: PartnerInfo) {
        this.partnerInfo = partnerInfo
    }
}
