/*
 * Changes a TextView's text with a fade. A 250 ms alpha animation fades the view out, then plays
 * once in reverse to fade it back in, and the listener swaps the text at the repeat point.
 */
package ui.animation2

import android.view.animation.Animation
import android.view.animation.AlphaAnimation
import android.widget.TextView

object TextFader {

    fun setTextWithFade(textView: TextView?, string: String) {
        // A null view yields null here, so the check fails and the later safe call on
        // startAnimation does nothing.
        if (textView?.text?.equals(string) == true) return
        val fadeOutAnimation = AlphaAnimation(1.0f, 0.0f).apply {
            duration = 250L
            // One repeat in REVERSE mode plays alpha 1→0 and then 0→1, about 500 ms in all.
            repeatCount = 1
            repeatMode = Animation.REVERSE
            setAnimationListener(TextSwapListener(textView, string))
        }
        textView?.startAnimation(fadeOutAnimation)
    }

    // Swaps the text while the view is fully faded out, between the two halves of the animation.
    private class TextSwapListener(
        private val view: TextView?,
        private val text: String,
    ) : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation?) = Unit

        override fun onAnimationEnd(animation: Animation?) = Unit

        override fun onAnimationRepeat(animation: Animation?) {
            view?.text = text
        }
    }
}
