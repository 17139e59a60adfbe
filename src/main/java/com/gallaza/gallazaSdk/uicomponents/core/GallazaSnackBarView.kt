/*
 * Inflates the overlay layout into this ConstraintLayout and offers setters for colors, text and
 * the button's click action. It also serves as the ContentViewCallback the bar calls for its in
 * and out animations.
 */
package com.gallaza.gallazaSdk.uicomponents.core

import android.animation.AnimatorSet
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.constraintlayout.widget.ConstraintLayout
import app.ids.IdRes
import app.ids.LayoutRes
import com.google.android.material.snackbar.ContentViewCallback

class GallazaSnackBarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), ContentViewCallback {

    private val textView: TextView
    private val imagView: ImageView
    private val button: TextView

    init {
        // With this as root, inflate attaches the overlay's views here and returns this view, so
        // the lookups below search its children.
        val inflater = View.inflate(context, LayoutRes.overlay, this)
        textView = inflater.findViewById(IdRes.text)
        imagView = inflater.findViewById(IdRes.image)
        button = inflater.findViewById(IdRes.button)
        clipToPadding = false
    }

    /**
     * Both arguments are color resource ids, not color values. The message and the button share
     * the text color.
     */
    fun setupColors(
        backgroundColor: Int,
        textColor: Int
    ) {
        setBackgroundColor(ContextCompat.getColor(context, backgroundColor))
        textView.setTextColor(ContextCompat.getColor(context, textColor))
        button.setTextColor(ContextCompat.getColor(context, textColor))
    }

    fun setupText(text: Int) {
        textView.setText(text)
    }

    /**
     * Each call replaces the previous listener, so only the last action runs.
     */
    fun setupButton(success: () -> Unit) {
        button.setOnClickListener { success() }
    }

    override fun animateContentIn(delay: Int, duration: Int) {
        val animatorSet = AnimatorSet().apply {
            interpolator = OvershootInterpolator()
            setDuration(500)
        }
        animatorSet.start()
    }

    override fun animateContentOut(delay: Int, duration: Int) {}
}
