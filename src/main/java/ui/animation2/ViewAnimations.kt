/*
 * View extension functions for showing and hiding views with animation. fadeOutAndHide plays a
 * view Animation and then sets the view INVISIBLE. showWithFade and fadeInAndShow animate the
 * alpha property to 1 and make the view VISIBLE when that animation starts.
 * setVisibilityWithTransition slides the visibility change in or out inside the parent. The
 * callbacks of fadeOutAndHide, fadeInAndShow and setVisibilityWithTransition run only once their
 * animation or transition has ended.
 */
package ui.animation2

import androidx.transition.Slide
import androidx.transition.Transition
import androidx.transition.TransitionListenerAdapter
import androidx.transition.TransitionManager
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation

/**
 * AlphaAnimation fades only what is drawn and leaves the view's alpha property unchanged.
 * INVISIBLE keeps the view's layout space.
 */
fun View.fadeOutAndHide(completion: () -> Unit) {
    val fadeOut = AlphaAnimation(1f, 0f)
    fadeOut.interpolator = AccelerateInterpolator()
    fadeOut.duration = 500

    // Set up the animation listener to handle the end of the animation
    fadeOut.setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation?) {
            // Animation started (optional)
        }

        override fun onAnimationEnd(animation: Animation?) {
            // Animation ended, hide the view
            this@fadeOutAndHide.visibility = View.INVISIBLE
            completion.invoke()
        }

        override fun onAnimationRepeat(animation: Animation?) {
            // Not used but needs to be implemented
        }
    })

    startAnimation(fadeOut)
}

/**
 * Fades alpha to 1 over 700 ms after a 100 ms delay. If alpha is already 1, the view simply
 * appears after the delay. With animate false, only visibility is set and alpha is left as it is.
 */
fun View.showWithFade(animate: Boolean = true) {
    if (animate) {
        this.animate()
            .alpha(1f)
            .setDuration(700)
            .setStartDelay(100)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    this@showWithFade.visibility = View.VISIBLE
                }

            })
    } else {
        visibility = View.VISIBLE
    }
}

/**
 * True shows the view (VISIBLE) and false removes it from layout (GONE). The callback fires when
 * the slide transition ends.
 */
fun View.setVisibilityWithTransition(visibility: Boolean, callback: () -> Unit) {
    // Animate the visibility change of this view inside its parent, then notify the callback
    Slide(Gravity.TOP).also { transition ->
        transition.setDuration(500)
        transition.addTarget(this)
        transition.addListener(object : TransitionListenerAdapter() {
            override fun onTransitionEnd(transition: Transition) {
                super.onTransitionEnd(transition)
                callback()
            }
        })
        // This must run before the visibility assignment below so the transition can capture the
        // starting state. The cast throws if the view has no ViewGroup parent.
        TransitionManager.beginDelayedTransition(parent as ViewGroup, transition)
    }

    // The Boolean parameter shadows the View property, so the property has to be reached through
    // this.
    this.visibility = if (visibility) View.VISIBLE else View.GONE
}

/**
 * Unlike showWithFade, this always animates, taking 500 ms after a 100 ms delay, and it calls
 * completion when the animation ends.
 */
fun View.fadeInAndShow(completion: () -> Unit) {
    this.animate()
        .alpha(1f)
        .setDuration(500)
        .setStartDelay(100)
        .setInterpolator(AccelerateInterpolator())
        .setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                this@fadeInAndShow.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                completion.invoke()
            }
        })
}
