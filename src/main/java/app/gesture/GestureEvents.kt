/*
 * Adds a ReactContext extension that hands an event to the UIManagerModule's event dispatcher.
 */
package app.gesture

import com.facebook.react.bridge.ReactContext
import com.facebook.react.uimanager.UIManagerModule
import com.facebook.react.uimanager.events.Event

fun ReactContext.sendEvent(event: Event<*>) {
    try {
        // If the module is missing, !! throws a NullPointerException, which the catch below
        // rethrows with that exception as the cause.
        val uiManager =
            getNativeModule(UIManagerModule::class.java)!!
        uiManager.eventDispatcher.dispatchEvent(event)
    } catch (e: NullPointerException) {
        throw Exception(
            "Couldn't get an instance of UIManagerModule. Gesture Handler is unable to send an event.",
            e
        )
    }
}
