/*
 * Reapplies the chosen locale when the activity's configuration changes, otherwise passes the new
 * configuration through to the base context's resources.
 */
package app.flow

import android.content.res.Configuration
import androidx.appcompat.app.AppCompatActivity
import app.gallaza.viewmodel.GallazaMainViewModel
import java.util.Locale

internal class ConfigurationChangeHandler(
    private val activity: AppCompatActivity,
    private val mainViewModel: GallazaMainViewModel
) : ConfigurationListener {

    override fun onConfigChanged(newConfig: Configuration) {
        if (mainViewModel.gallazaSettings.selectedLocale != null) {
            // The activity's current configuration object is modified in place, so newConfig is
            // ignored whenever a locale is selected.
            val config = activity.resources.configuration
            val locale = Locale(mainViewModel.gallazaSettings.selectedLocale)
            // Also sets the JVM default locale, which affects later default-locale formatting
            // anywhere in the process.
            Locale.setDefault(locale)
            config.locale = locale
            activity.baseContext.resources.updateConfiguration(
                config,
                activity.baseContext.resources.displayMetrics
            )
        } else {
            activity.baseContext.resources.updateConfiguration(
                newConfig,
                activity.baseContext.resources.displayMetrics
            )
        }
    }
}
