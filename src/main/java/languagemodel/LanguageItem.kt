package languagemodel

import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaLocaleEnum

/**
 * One row of the language list: the language's name in itself and the locale it selects.
 */
data class LanguageItem(val displayName: String, val locale: GallazaLocaleEnum)
