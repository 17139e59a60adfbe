/*
 * Draws one translucent oval that fills the layout and, once started, loops a 1200 ms animation
 * that grows it from nothing to full size while fading it from opaque to clear. start builds and
 * runs a single animator set, and isStarted reads that set's state. Detaching from the window
 * cancels and drops the set only after setEnabledToClearMemory(true); once dropped, isStarted
 * reads false and a later start builds a fresh set.
 */
package com.gallaza.gallazaSdk.uicomponents.garvelio

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/**
 * A circle that grows and fades out over and over while a results step is loading. Once it may
 * clear its memory (the results are finished), leaving the window ends the pulse and drops its
 * animation.
 */
class GallazaPulsatorLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * The child that is animated. Its oval background gives the pulse its shape, and the colour's
     * alpha argument is below full, so even the opaque end of the fade stays see-through.
     */
    private val pulse = View(context).apply {
        background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(Color.argb(96, 33, 150, 243))
        }
    }
    /**
     * Null before start and again after a detach with clearing enabled; isStarted treats null as
     * not started.
     */
    private var animator: Animator? = null
    private var enabledToClearMemory = false

    val isStarted: Boolean
        get() = animator?.isStarted == true

    init {
        addView(pulse, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun start() {
        // Keeps a second animator set from being stacked on the same view while one is running.
        if (isStarted) return
        val scaleX = ObjectAnimator.ofFloat(pulse, View.SCALE_X, 0f, 1f)
        val scaleY = ObjectAnimator.ofFloat(pulse, View.SCALE_Y, 0f, 1f)
        val alpha = ObjectAnimator.ofFloat(pulse, View.ALPHA, 1f, 0f)
        // Repeat is set on each child animator, because the set itself is not repeated. All three
        // take the set's duration, so scale and fade restart in step.
        listOf(scaleX, scaleY, alpha).forEach { it.repeatCount = ValueAnimator.INFINITE }
        animator = AnimatorSet().apply {
            playTogether(scaleX, scaleY, alpha)
            duration = 1200
            start()
        }
    }

    fun setEnabledToClearMemory(enabled: Boolean) {
        enabledToClearMemory = enabled
    }

    override fun onDetachedFromWindow() {
        if (enabledToClearMemory) {
            animator?.cancel()
            animator = null
        }
        // Called on both branches, as View requires of this override.
        super.onDetachedFromWindow()
    }
}
