/*
 * Keeps the last state passed to accept; a later call replaces it, and the private setter leaves
 * accept as the only writer.
 */
package identificationsteps

import app.session.SdkSessionState

/**
 * Receives the session's flow data once partner info has been applied.
 */
class FlowDataConsumer {
    var flowDataStore: SdkSessionState? = null
        private set

    fun accept(flowDataStore: SdkSessionState) {
        this.flowDataStore = flowDataStore
    }
}
