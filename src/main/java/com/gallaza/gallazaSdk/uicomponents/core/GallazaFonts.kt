/*
 * Holds one shared Compose FontFamily built from three bundled font resources, so text styles pick
 * a file by FontWeight alone.
 */
package com.gallaza.gallazaSdk.uicomponents.core

import app.ids.FontRes
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight

object GallazaFonts {
    /**
     * Only bold, normal and semi-bold are listed, so styles asking for other weights get the
     * nearest listed font.
     */
    val hkGrotesk = FontFamily(
        Font(
            resId = FontRes.hk_grotesk_bold,
            weight = FontWeight.Bold
        ),
        Font(
            resId = FontRes.hk_grotesk_normal,
            weight = FontWeight.Normal
        ),
        Font(
            resId = FontRes.hk_grotesk_semi_bold,
            weight = FontWeight.SemiBold
        ),
    )
}
