/*
 * Contract for components bound to an activity, then released on destroy.
 */
package app.flow

import androidx.appcompat.app.AppCompatActivity

internal interface ActivityLifecycleHandler {
    fun attach(activity: AppCompatActivity)
    fun onDestroy()
}
