/*
 * Builds the list once per instance, one item per locale enum entry, in the enum's declaration
 * order.
 */
package languagedata

import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaLocaleEnum
import java.util.Locale
import languagemodel.LanguageItem

/**
 * The languages the SDK offers, each named in its own language.
 */
class LanguageProvider {
    val languages: List<LanguageItem> = GallazaLocaleEnum.values().map { entry ->
        val locale = Locale(entry.locale!!)
        // Each name is in its own language with its first letter title-cased by that locale's
        // rules; for example, "français" becomes "Français".
        LanguageItem(locale.getDisplayLanguage(locale).replaceFirstChar { it.titlecase(locale) }, entry)
    }
}
