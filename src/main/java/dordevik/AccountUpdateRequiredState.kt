/*
 * Holds a screen's referrer pane and an async sync payload, which starts Uninitialized.
 */
package dordevik

import android.os.Bundle
import async.AsyncValue
import com.stripe.android.financialconnections.model.FinancialConnectionsSessionManifest.Pane
import navigation.Destination
import sync.SyncState

data class AccountUpdateRequiredState(
        val referrer: Pane,
        val payload: AsyncValue<SyncState.Data.Payload> = AsyncValue.Uninitialized,
) {
    /**
     * Throws if the navigation arguments carry no referrer.
     */
    constructor(arguments: Bundle) : this(Destination.referrer(arguments)!!)
}
