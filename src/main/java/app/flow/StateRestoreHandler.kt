package app.flow

import android.os.Bundle

/**
 * Sets up the view again when a saved instance state is present
 */
class StateRestoreHandler(
    private val setupSDKViewAfterStateRestorationUseCase: ViewRestoreCommand
) : StateRestoreListener {
    
    override fun restoreState(savedInstanceState: Bundle?) {
        // Only a non-null saved state triggers view setup; null does nothing.
        if (savedInstanceState != null) {
            setupSDKViewAfterStateRestorationUseCase.execute()
        }
    }
}
