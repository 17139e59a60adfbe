/*
 * Applies the locale named in the SDK settings to the JVM default and to the activity's base
 * resources, so that later resource lookups use it. Nothing changes when no locale is selected.
 */
package app.flow

import android.content.res.Configuration
import androidx.appcompat.app.AppCompatActivity
import com.gallaza.gallazaSdk.api.initialization.GallazaSettingsV2
import java.util.Locale

class LocaleConfigurator(
    private val activity: AppCompatActivity
) : LocaleListener {

    override fun applyLocale(gallazaSettings: GallazaSettingsV2) {
        if (gallazaSettings.selectedLocale != null) {
            val configuration: Configuration = activity.resources.configuration
            var locale = gallazaSettings.selectedLocale

            var newLocale: Locale? = null
            if (locale != null) {
                // Locale(String) treats the whole value as a language code with no country or
                // variant.
                newLocale = Locale(locale)
            }
            if (newLocale != null) {
                Locale.setDefault(newLocale)
            }
            configuration.locale = newLocale
            activity.baseContext.resources
                .updateConfiguration(
                    configuration,
                    activity.baseContext.resources.displayMetrics
                )
        }
    }

}
