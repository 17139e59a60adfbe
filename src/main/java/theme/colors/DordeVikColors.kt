/*
 * Holds one full set of theme colors as 21 read-only properties grouped by use. @Immutable tells
 * Compose these values never change after construction, so it can skip recomposing readers when
 * the same instance is passed again. Because it is a plain class rather than a data class,
 * equality, hashing and the string form are written out by hand over every property. Adding a
 * color means adding it to the constructor and to equals, hashCode and toString, or two sets
 * differing only in that color will compare equal and hash alike.
 */
package theme.colors

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color

/**
 *  Colors are prefixed by their use, i.e. textDefault.
 */

@Immutable
class DordeVikColors(
    // Text
    val textDefault: Color,
    val textSubdued: Color,
    val textDisabled: Color,
    val textWhite: Color,
    val textBrand: Color,
    val textCritical: Color,
    // Icon
    val iconDefault: Color,
    val iconWhite: Color,
    val iconBrand: Color,
    val iconCaution: Color,
    val iconBackground: Color,
    // Button
    val buttonPrimary: Color,
    val buttonSecondary: Color,
    // Background
    val backgroundSurface: Color,
    val background: Color,
    val backgroundOffset: Color,
    val backgroundBrand: Color,
    val backgroundCaution: Color,
    // Border
    val border: Color,
    val borderBrand: Color,
    val contentOnBrand: Color
) {

    /**
     * Structural equality: compares each property in declaration order and returns false at the
     * first difference, so two separately built instances with identical colors are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Rejects null and any other type, including subclasses' siblings, before the
        // field-by-field checks.
        if (other !is DordeVikColors) return false

        if (textDefault != other.textDefault) return false
        if (textSubdued != other.textSubdued) return false
        if (textDisabled != other.textDisabled) return false
        if (textWhite != other.textWhite) return false
        if (textBrand != other.textBrand) return false
        if (textCritical != other.textCritical) return false
        if (iconDefault != other.iconDefault) return false
        if (iconWhite != other.iconWhite) return false
        if (iconBrand != other.iconBrand) return false
        if (iconCaution != other.iconCaution) return false
        if (iconBackground != other.iconBackground) return false
        if (buttonPrimary != other.buttonPrimary) return false
        if (buttonSecondary != other.buttonSecondary) return false
        if (backgroundSurface != other.backgroundSurface) return false
        if (background != other.background) return false
        if (backgroundOffset != other.backgroundOffset) return false
        if (backgroundBrand != other.backgroundBrand) return false
        if (backgroundCaution != other.backgroundCaution) return false
        if (border != other.border) return false
        if (borderBrand != other.borderBrand) return false
        if (contentOnBrand != other.contentOnBrand) return false

        return true
    }

    /**
     * Folds every property into one Int by multiplying the running value by 31 before adding the
     * next hash, so colors in different slots produce different results; overflow simply wraps.
     * Two steps: with hashes 2 and 3, result becomes 31 * 2 + 3 = 65.
     */
    override fun hashCode(): Int {
        // Starts from the first property; the remaining 20 follow in the same order as equals so
        // equal instances always hash alike.
        var result = textDefault.hashCode()
        result = 31 * result + textSubdued.hashCode()
        result = 31 * result + textDisabled.hashCode()
        result = 31 * result + textWhite.hashCode()
        result = 31 * result + textBrand.hashCode()
        result = 31 * result + textCritical.hashCode()
        result = 31 * result + iconDefault.hashCode()
        result = 31 * result + iconWhite.hashCode()
        result = 31 * result + iconBrand.hashCode()
        result = 31 * result + iconCaution.hashCode()
        result = 31 * result + iconBackground.hashCode()
        result = 31 * result + buttonPrimary.hashCode()
        result = 31 * result + buttonSecondary.hashCode()
        result = 31 * result + backgroundSurface.hashCode()
        result = 31 * result + background.hashCode()
        result = 31 * result + backgroundOffset.hashCode()
        result = 31 * result + backgroundBrand.hashCode()
        result = 31 * result + backgroundCaution.hashCode()
        result = 31 * result + border.hashCode()
        result = 31 * result + borderBrand.hashCode()
        result = 31 * result + contentOnBrand.hashCode()
        return result
    }

    /**
     * Lists every property by name, each rendered through Color's own toString.
     */
    override fun toString(): String {
        return "DordeVikColors(" +
            "textDefault=$textDefault, " +
            "textSubdued=$textSubdued, " +
            "textDisabled=$textDisabled, " +
            "textWhite=$textWhite, " +
            "textBrand=$textBrand, " +
            "textCritical=$textCritical, " +
            "iconDefault=$iconDefault, " +
            "iconWhite=$iconWhite, " +
            "iconBrand=$iconBrand, " +
            "iconCaution=$iconCaution, " +
            "iconBackground=$iconBackground, " +
            "buttonPrimary=$buttonPrimary, " +
            "buttonSecondary=$buttonSecondary, " +
            "backgroundSurface=$backgroundSurface, " +
            "background=$background, " +
            "backgroundOffset=$backgroundOffset, " +
            "backgroundBrand=$backgroundBrand, " +
            "backgroundCaution=$backgroundCaution, " +
            "border=$border, " +
            "borderBrand=$borderBrand, " +
            "contentOnBrand=$contentOnBrand" +
            ")"
    }
}
