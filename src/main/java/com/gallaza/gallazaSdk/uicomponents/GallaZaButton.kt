/*
 * The three constructors pass straight to AppCompatButton's, so the view can be built in code or
 * inflated from XML with attributes and a default style.
 */
package com.gallaza.gallazaSdk.uicomponents

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

/**
 * The SDK's button, as its layouts name it: a plain AppCompat button.
 */
class GallaZaButton : AppCompatButton {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
}
