/*
 * Picks the text of an ErrorMessage that matches a locale string. The string is looked up among
 * the GallazaLocaleEnum entries by their locale property, and the entry found selects the matching
 * language field. A string that matches no entry falls back to English.
 */
package ui.animation2

import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaLocaleEnum
import com.gallaza.gallazaSdk.SdkResponseModels.AutenticationResult.ErrorMessage

object ErrorMessageLocalizer {
    fun localize(locale: String, errorMessage: ErrorMessage): String {
        // firstOrNull scans the entries in declaration order and compares with ==, so matching is
        // exact and case-sensitive. For example, a string equal to LT's locale value returns
        // errorMessage.lt, while a string that matches nothing gives null.
        return when(GallazaLocaleEnum.values().firstOrNull { it.locale == locale }) {
            // Null shares the English branch. Because the when is used as a value, it must cover
            // every enum entry plus null, so adding an entry without a branch will not compile.
            GallazaLocaleEnum.EN, null -> errorMessage.en
            GallazaLocaleEnum.LT -> errorMessage.lt
            GallazaLocaleEnum.PL -> errorMessage.pl
            GallazaLocaleEnum.RU -> errorMessage.ru
            GallazaLocaleEnum.RO -> errorMessage.ro
            GallazaLocaleEnum.LV -> errorMessage.lv
            GallazaLocaleEnum.FR -> errorMessage.fr
            GallazaLocaleEnum.IT -> errorMessage.it
            GallazaLocaleEnum.DE -> errorMessage.de
            GallazaLocaleEnum.ES -> errorMessage.es
            GallazaLocaleEnum.SV -> errorMessage.sv
            GallazaLocaleEnum.BG -> errorMessage.bg
            GallazaLocaleEnum.ET -> errorMessage.et
            GallazaLocaleEnum.CS -> errorMessage.cs
            GallazaLocaleEnum.NL -> errorMessage.nl
            GallazaLocaleEnum.UK -> errorMessage.uk
            GallazaLocaleEnum.PT -> errorMessage.pt
            GallazaLocaleEnum.VI -> errorMessage.vi
            GallazaLocaleEnum.SK -> errorMessage.sk
            GallazaLocaleEnum.ID -> errorMessage.id
            GallazaLocaleEnum.HI -> errorMessage.hi
            GallazaLocaleEnum.TH -> errorMessage.th
            GallazaLocaleEnum.HU -> errorMessage.hu
            GallazaLocaleEnum.DA -> errorMessage.da
            GallazaLocaleEnum.EL -> errorMessage.el
            GallazaLocaleEnum.HR -> errorMessage.hr
            GallazaLocaleEnum.NO -> errorMessage.no
            GallazaLocaleEnum.SR -> errorMessage.sr
            GallazaLocaleEnum.FI -> errorMessage.fi
            GallazaLocaleEnum.TR -> errorMessage.tr
            GallazaLocaleEnum.ZH -> errorMessage.zh
        }

    }
}
