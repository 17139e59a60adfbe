/*
 * Picks the privacy policy text for a locale code and reports whether the code was recognized. The
 * code must equal an enum entry's locale string exactly, case included; a match selects that
 * language's field, otherwise the English text comes back with false.
 */
package app.privacy.policy

import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaLocaleEnum
import com.gallaza.gallazaSdk.idenfycore.networking.models.responseBodies.PrivacyPolicy

object PrivacyPolicyLocalizer {
    fun getPolicyForLocale(
        locale: String,
        privacyPolicy: PrivacyPolicy?
    ): Pair<String?, Boolean> {
        // find returns the first entry whose locale matches, or null when none does, which routes
        // to the fallback branch.
        val localeEnum = GallazaLocaleEnum.values().find { it.locale == locale }
        return when (localeEnum) {
            // For example "xx" gives (English text, false); a null policy gives null text in every
            // branch.
            null -> privacyPolicy?.en to false
            // The flag stays true even when the chosen language's text is null. Because this when
            // is an expression over the enum, it must list every entry, so adding an entry won't
            // compile until a branch is added here.
            GallazaLocaleEnum.LT -> privacyPolicy?.lt to true
            GallazaLocaleEnum.PL -> privacyPolicy?.pl to true
            GallazaLocaleEnum.EN -> privacyPolicy?.en to true
            GallazaLocaleEnum.RU -> privacyPolicy?.ru to true
            GallazaLocaleEnum.RO -> privacyPolicy?.ro to true
            GallazaLocaleEnum.LV -> privacyPolicy?.lv to true
            GallazaLocaleEnum.FR -> privacyPolicy?.fr to true
            GallazaLocaleEnum.IT -> privacyPolicy?.it to true
            GallazaLocaleEnum.DE -> privacyPolicy?.de to true
            GallazaLocaleEnum.ES -> privacyPolicy?.es to true
            GallazaLocaleEnum.SV -> privacyPolicy?.sv to true
            GallazaLocaleEnum.BG -> privacyPolicy?.bg to true
            GallazaLocaleEnum.ET -> privacyPolicy?.et to true
            GallazaLocaleEnum.CS -> privacyPolicy?.cs to true
            GallazaLocaleEnum.NL -> privacyPolicy?.nl to true
            GallazaLocaleEnum.UK -> privacyPolicy?.uk to true
            GallazaLocaleEnum.PT -> privacyPolicy?.pt to true
            GallazaLocaleEnum.VI -> privacyPolicy?.vi to true
            GallazaLocaleEnum.SK -> privacyPolicy?.sk to true
            GallazaLocaleEnum.ID -> privacyPolicy?.id to true
            GallazaLocaleEnum.HI -> privacyPolicy?.hi to true
            GallazaLocaleEnum.TH -> privacyPolicy?.th to true
            GallazaLocaleEnum.HU -> privacyPolicy?.hu to true
            GallazaLocaleEnum.DA -> privacyPolicy?.da to true
            GallazaLocaleEnum.EL -> privacyPolicy?.el to true
            GallazaLocaleEnum.HR -> privacyPolicy?.hr to true
            GallazaLocaleEnum.NO -> privacyPolicy?.no to true
            GallazaLocaleEnum.SR -> privacyPolicy?.sr to true
            GallazaLocaleEnum.FI -> privacyPolicy?.fi to true
            GallazaLocaleEnum.TR -> privacyPolicy?.tr to true
            GallazaLocaleEnum.ZH -> privacyPolicy?.zh to true
        }
    }
}
