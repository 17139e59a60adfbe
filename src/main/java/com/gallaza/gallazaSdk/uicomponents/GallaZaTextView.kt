/*
 * The three constructors pass straight to AppCompatTextView's, for code and XML inflation;
 * setCustomFont is the only behaviour added.
 */
package com.gallaza.gallazaSdk.uicomponents

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * The SDK's text view: a plain AppCompat text view whose font can be switched to one of the SDK's
 * asset fonts (assets/fonts/).
 */
class GallaZaTextView : AppCompatTextView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Sets the font read from assets/fonts/[fontName], with [style] (a Typeface style) when one is
     * given. A null [context] reads the assets through the view's own context.
     */
    fun setCustomFont(context: Context?, fontName: String, style: Int?) {
        // Reads the font file anew on each call and throws if assets/fonts/ has no such file;
        // fontName "a.ttf" reads assets/fonts/a.ttf.
        val typeface = Typeface.createFromAsset((context ?: getContext()).assets, "fonts/$fontName")
        // With a style, Android may synthesize bold or italic when the font file lacks that style.
        if (style == null) setTypeface(typeface) else setTypeface(typeface, style)
    }
}
