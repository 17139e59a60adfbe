package payment.selection

import com.stripe.android.paymentsheet.model.PaymentSelection
import com.stripe.android.paymentsheet.model.SavedSelection

/**
 * Only one selection is kept; saveSelection accepts null, and each load is given current Google
 * Pay and Link availability.
 */
internal interface SelectionStore {

    /**
     * Updates the saved selection.
     */
    fun saveSelection(paymentSelection: PaymentSelection?)

    /**
     * Loads the selection to use by default, given which payment options are available.
     */
    suspend fun loadDefaultSelection(
        isGooglePayAvailable: Boolean,
        isLinkAvailable: Boolean,
    ): SavedSelection

    /**
     * Whether the saved selection is still valid.
     */
    fun isSelectionValid(savedSelection: SavedSelection): Boolean
}
