/*
 * Runs circular reveal animations that show and hide a view around a RevealAnimationSetting
 * centre. setupShow waits for the view's next layout through a one-shot layout listener, then
 * grows a circle from radius zero to the view's diagonal. performHide starts at once, shrinking
 * from the current diagonal to zero. AnimationListener reduces Animator callbacks to onStart and
 * onComplete.
 */
package de.fenvonia.directrent.animation

import android.animation.Animator
import android.annotation.TargetApi
import android.os.Build
import android.view.View
import android.view.ViewAnimationUtils

import androidx.interpolator.view.animation.FastOutSlowInInterpolator

import de.fenvonia.directrent.R

import kotlin.math.sqrt

object CircularRevealAnimation {

    fun setupShow(
        view: View,
        revealSettings: RevealAnimationSetting,
        listener: AnimationListener?,
    ) {
        // The show needs the laid-out size, so the animation starts from the layout callback
        // rather than here.
        val layoutChangeListener = AnimationLayoutChangeListener(view, revealSettings, listener)
        view.addOnLayoutChangeListener(layoutChangeListener)
    }

    fun performHide(
        view: View,
        revealSettings: RevealAnimationSetting,
        animationListener: AnimationListener,
    ) {
        val duration =
            view.resources.getInteger(R.integer.anim_medium_duration).toLong()
        val width = view.width
        val height = view.height
        // The diagonal reaches every corner from any centre inside the view; for example, a 300 by
        // 400 view gives a start radius of 500.
        val startRadius = sqrt((width * width + height * height).toFloat())
        val animator = ViewAnimationUtils.createCircularReveal(
            view,
            revealSettings.centerX,
            revealSettings.centerY,
            startRadius,
            0f
        ).setDuration(duration)
        animator.interpolator = FastOutSlowInInterpolator()
        animator.addListener(animationListener)
        animator.start()
    }

    abstract class AnimationListener : Animator.AnimatorListener {

        abstract fun onStart()

        abstract fun onComplete()

        final override fun onAnimationStart(animator: Animator) {
            onStart()
        }

        final override fun onAnimationEnd(animator: Animator) {
            onComplete()
        }

        final override fun onAnimationCancel(animator: Animator) {
            // A cancelled animation also reports onComplete, so callers finish their work even
            // when it is cut short.
            onComplete()
        }

        final override fun onAnimationRepeat(animator: Animator) {}
    }

    class AnimationLayoutChangeListener(
        view: View,
        private val revealSettings: RevealAnimationSetting,
        private val animationListener: AnimationListener?,
    ) : View.OnLayoutChangeListener {
        private val duration: Long =
            view.resources.getInteger(R.integer.anim_medium_long_duration)
                .toLong()

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        override fun onLayoutChange(
            v: View,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int,
            oldLeft: Int,
            oldTop: Int,
            oldRight: Int,
            oldBottom: Int,
        ) {
            // Removed first so the reveal runs only on the first layout change, not on every later
            // relayout.
            v.removeOnLayoutChangeListener(this)
            val width = right - left
            val height = bottom - top
            // The radius uses the new bounds from the callback; for example, left 0, right 300,
            // top 0 and bottom 400 give 500.
            val endRadius = sqrt((width * width + height * height).toFloat()) // hypotenuse
            val animator = ViewAnimationUtils.createCircularReveal(
                v,
                revealSettings.centerX,
                revealSettings.centerY,
                0f,
                endRadius
            ).setDuration(duration)
            animator.interpolator = FastOutSlowInInterpolator()
            if (animationListener != null) {
                animator.addListener(animationListener)
            }
            animator.start()
        }
    }
}
