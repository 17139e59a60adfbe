/*
 * Fades a view, or else a ConstraintLayout, from transparent to opaque, over 300 ms by default.
 */
package ui.animation

import android.animation.ObjectAnimator
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout

internal object FadeAnimator {
    
    fun fadeIn(view: View?, constraintLayout: ConstraintLayout?, duration: Long = 300) {
        // The layout is animated only when view is null; with both null nothing starts.
        val fadeInAnimator = view?.let {
            ObjectAnimator.ofFloat(it, View.ALPHA, 0f, 1f).setDuration(duration)
        } ?: constraintLayout?.let {
            ObjectAnimator.ofFloat(it, View.ALPHA, 0f, 1f).setDuration(duration)
        }
        fadeInAnimator?.start()
    }

}
