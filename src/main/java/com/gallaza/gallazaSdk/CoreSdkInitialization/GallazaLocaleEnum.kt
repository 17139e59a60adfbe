/*
 * Enumerates the supported languages, each holding a lowercase code equal to its constant name
 * lowercased, so EN holds "en" and ZH holds "zh".
 */
package com.gallaza.gallazaSdk.CoreSdkInitialization

/** Specifies possible locale values. */
enum class GallazaLocaleEnum(
    val locale: String?,
) {
    EN("en"),
    LT("lt"),
    BG("bg"),
    PL("pl"),
    RU("ru"),
    RO("ro"),
    LV("lv"),
    FR("fr"),
    IT("it"),
    DE("de"),
    ES("es"),
    SV("sv"),
    ET("et"),
    CS("cs"),
    NL("nl"),
    UK("uk"),
    PT("pt"),
    VI("vi"),
    SK("sk"),
    ID("id"),
    HI("hi"),
    TH("th"),
    HU("hu"),
    DA("da"),
    EL("el"),
    HR("hr"),
    NO("no"),
    SR("sr"),
    FI("fi"),
    TR("tr"),
    ZH("zh"),
}
