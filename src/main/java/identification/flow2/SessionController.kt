/*
 * Forwards session clearing and resetting to IdentificationFlowContract, which holds the session
 * data.
 */
package identification.flow2

import identification.flow.IdentificationFlowContract

class SessionController(
    private val sessionStore: IdentificationFlowContract,
) {
    fun clearSession() { sessionStore.clearSessionData() }
    fun resetSession() { sessionStore.resetSessionData() }
}
