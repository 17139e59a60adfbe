/*
 * Declares one callback that is handed an Android Configuration object.
 */
package app.flow

import android.content.res.Configuration

interface ConfigurationListener {
    fun onConfigChanged(newConfig: Configuration)
}
