/*
 * Holds two optional string resource ids for the photo result card titles, both null by default.
 */
package ui.viewmodel

import androidx.annotation.StringRes

/**
 * Photo result details card titles
 */
data class PhotoResultDetailsCardTitles(
    @StringRes val photoResultCardTitle: Int? = null,
    @StringRes val photoResultCardTitleSecond: Int? = null
) {
    /**
     * Replaces the generated toString label, while the fields print unchanged.
     */
    override fun toString(): String {
        return "PhotoResultDetailsCardTitlesViewModel(photoResultCardTitle=$photoResultCardTitle, photoResultCardTitleSecond=$photoResultCardTitleSecond)"
    }
}
