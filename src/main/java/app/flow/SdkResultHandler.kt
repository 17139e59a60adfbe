/*
 * Contract for tracking whether a flow is active and forwarding activity results with a fragment
 * manager.
 */
package app.flow

import android.content.Intent
import androidx.fragment.app.FragmentManager

internal interface SdkResultHandler {
    fun setFlowActive(isFlowInProgress: Boolean)
    fun onDestroy()
    fun handleActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
        supportFragmentManager: FragmentManager
    )
}
