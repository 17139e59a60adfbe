/*
 * Contract for applying the locale selected in SDK settings.
 */
package app.flow

import com.gallaza.gallazaSdk.api.initialization.GallazaSettingsV2

interface LocaleListener {
    fun applyLocale(gallazaSettings: GallazaSettingsV2)
}
