/*
 * Open so that a host subclass can override logEvent; the base body returns Unit and keeps
 * nothing.
 */
package com.gallaza.gallazaSdk.api.logging

/**
 * Receives the SDK's log events. The host can hand its own subclass to
 * GallazaController.setGallazaLoggingHandler; this one drops every event.
 */
open class GallazaLoggingHandlerUseCase {
    open fun logEvent(event: String, message: String, token: String) = Unit
}
