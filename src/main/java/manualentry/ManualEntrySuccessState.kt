/*
 * Tracks two separately loading values, a payload result and a completed financial connections
 * session, each starting at LoadState.Idle.
 */
package manualentry

import com.stripe.android.financialconnections.model.FinancialConnectionsSession
import payload.PayloadResult
import state.LoadState

internal data class ManualEntrySuccessState(
  val payload: LoadState<PayloadResult.Payload> = LoadState.Idle,
  val completeSession: LoadState<FinancialConnectionsSession> = LoadState.Idle
)
