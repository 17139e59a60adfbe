/*
 * Builds a Material bottom bar whose content is a GallazaSnackBarView. Callers chain withText or
 * withColors on the companion, then call make with any view. The settings sit in companion fields,
 * so every later bar reuses them until they are overwritten.
 */
package com.gallaza.gallazaSdk.uicomponents.core

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import app.ids.LayoutRes
import com.google.android.material.snackbar.BaseTransientBottomBar
import views.ViewParents

/**
 * The content view also serves as the bar's ContentViewCallback, so the in and out animations come
 * from GallazaSnackBarView.
 */
class GallazaSnackBar(
    parent: ViewGroup,
    content: GallazaSnackBarView
) : BaseTransientBottomBar<GallazaSnackBar>(parent, content, content) {
    /**
     * Clears the base bar's own background and padding so only the content view's color and layout
     * show.
     */
    init {
        view.setBackgroundColor(ContextCompat.getColor(view.context, android.R.color.transparent))
        view.setPadding(0, 0, 0, 0)
    }

    companion object {

        /**
         * String resource id; while null, the layout's own text stays.
         */
        private var text: Int? = null

        /**
         * Color resource ids, resolved to colors by setupColors.
         */
        private var backgroundColor: Int? = null

        private var textColor: Int? = null

        fun make(view: View): GallazaSnackBar? {
            // When findSuitableParent gives null, nothing is inflated and make returns null.
            val parent = ViewParents.findSuitableParent(view) ?: return null
            // The bar, not the inflater, attaches the content. The cast throws if the layout root
            // is not a GallazaSnackBarView.
            val content = LayoutInflater.from(view.context).inflate(
                LayoutRes.snack_bar,
                parent,
                false
            ) as GallazaSnackBarView

            // Colors apply only as a pair, as withColors sets them together.
            if (backgroundColor != null && textColor != null) {
                content.setupColors(backgroundColor!!, textColor!!)
            }

            if (text != null) {
                content.setupText(text!!)
            }

            val snackBar = GallazaSnackBar(parent, content)

            // The listener captures this bar, so a tap dismisses the bar that owns the button.
            content.setupButton {
                snackBar.dismiss()
            }

            snackBar.addCallback(object : BaseTransientBottomBar.BaseCallback<GallazaSnackBar>() {})

            return snackBar
        }

        fun withColors(backgroundColor: Int, textColor: Int) = apply {
            this.backgroundColor = backgroundColor
            this.textColor = textColor
        }

        fun withText(text: Int) = apply {
            this.text = text
        }
    }
}
