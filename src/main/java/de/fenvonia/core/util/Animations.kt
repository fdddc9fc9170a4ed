/*
 * Extension helpers that show, hide, fade, slide, resize and rotate views, setting a matching
 * visibility for each visual change. The show, hide, fade and crossfade helpers use animate()
 * property animations on alpha and scale, and switch visibility in start or end actions. The slide
 * and flip helpers use view Animations that only move the drawing, so their end listeners apply
 * the lasting visibility or rotation. collapse and expand change layoutParams.height frame by
 * frame. Durations are given in milliseconds or as integer resource ids, and anim_medium_duration
 * is the shared default.
 */
package de.fenvonia.core.util

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.view.animation.TranslateAnimation
import de.fenvonia.core.R

/**
 * Convenience methods for common animation tasks
 */
fun View.showAnimate() {
    // Animates from the view's current alpha and scale, for example 0 after hideAnimate.
    // Visibility turns VISIBLE at the start, so the growth is seen.
    animate()
        .setDuration(buttonAnimationDuration)
        .setInterpolator(AccelerateDecelerateInterpolator())
        .withStartAction { visibility = View.VISIBLE }
        .alpha(1f)
        .scaleX(1f)
        .scaleY(1f)
}

fun View.hideAnimate() {
    // INVISIBLE keeps the view's layout space, so neighbouring views do not shift when the
    // animation ends.
    animate()
        .setDuration(buttonAnimationDuration)
        .setInterpolator(AccelerateDecelerateInterpolator())
        .withEndAction { visibility = View.INVISIBLE }
        .alpha(0f)
        .scaleX(0f)
        .scaleY(0f)
}

fun View.showDirect() {
    // Zero duration reaches the same end values as showAnimate, so a later animated call starts
    // from a matching state.
    animate().setDuration(0).alpha(1f).scaleX(1f).scaleY(1f)
    visibility = View.VISIBLE
}

fun View.hideDirect() {
    animate().setDuration(0).alpha(0f).scaleX(0f).scaleY(0f)
    visibility = View.INVISIBLE
}

fun View.fadeInDirect() {
    animate().setDuration(0).alpha(1f)
    visibility = View.VISIBLE
}

fun View.fadeOutDirect() {
    animate().setDuration(0).alpha(0f)
    // Unlike hideDirect, this frees the layout space with GONE and leaves scale untouched.
    visibility = View.GONE
}

fun View.fadeOut(durationResId: Int) {
    fadeOut(resources.getInteger(durationResId).toLong())
}

fun View.fadeIn(durationResId: Int, fade: Boolean) {
    if (fade) {
        // Resolves to the resource-id overload without a callback, not back to this function.
        fadeIn(durationResId)
    } else {
        fadeInDirect()
    }
}

fun View.fadeOut(durationResId: Int, fade: Boolean) {
    if (fade) {
        fadeOut(durationResId)
    } else {
        fadeOutDirect()
    }
}

fun View.fadeOut(durationMs: Long, hideAfter: Int = View.GONE, onCompleteCallback: (() -> Unit)? = null) {
    animate()
        .setDuration(durationMs)
        .setInterpolator(AccelerateDecelerateInterpolator())
        .withEndAction {
            // Visibility is set before the callback runs, so the callback sees the hidden state.
            visibility = hideAfter
            onCompleteCallback?.invoke()
        }
        .alpha(0f)
}

fun View.fadeIn(durationResId: Int, onCompleteCallback: (() -> Unit)? = null) {
    fadeIn(resources.getInteger(durationResId).toLong(), onCompleteCallback)
}

fun View.fadeIn(durationMs: Long, onCompleteCallback: (() -> Unit)? = null) {
    animate()
        .setDuration(durationMs)
        .setInterpolator(AccelerateDecelerateInterpolator())
        .withStartAction {
            visibility = View.VISIBLE
        }
        .withEndAction(onCompleteCallback)
        .alpha(1f)
}

/**
 * Slide in top
 */
fun View.slideInTop(durationMs: Long) {
    visibility = View.VISIBLE
    // y runs from -1 to 0 parent heights; with an 800 px parent, the view starts 800 px above its
    // place.
    slide(this, 0F, 0F, -1F, 0F, durationMs, View.VISIBLE, null)
}

fun View.slideOutTop(durationMs: Long, hideAfter: Int = View.GONE, onCompleteCallback: (() -> Unit)? = null) {
    slide(this, 0F, 0F, 0F, -1F, durationMs, hideAfter, onCompleteCallback)
}

/**
 * Slide in bottom
 */
fun View.slideInBottom(durationMs: Long) {
    visibility = View.VISIBLE
    slide(this, 0F, 0F, 1F, 0F, durationMs, View.VISIBLE, null)
}

/**
 * Slide in right
 */
fun View.slideInRight(durationMs: Long, viewVisibility: Int = View.VISIBLE, onCompleteCallback: (() -> Unit)? = null) {
    // The same visibility is applied before and after the slide.
    visibility = viewVisibility
    slide(this, 1F, 0F, 0F, 0F, durationMs, viewVisibility, onCompleteCallback)
}

/**
 * Slide out right
 */
fun View.slideOutRight(durationResId: Int) {
    slideOutRight(resources.getInteger(durationResId).toLong())
}

fun View.slideOutRight(durationMs: Long, visibilityAfter: Int = View.GONE, onCompleteCallback: (() -> Unit)? = null) {
    slide(this, 0F, 1F, 0F, 0F, durationMs, visibilityAfter, onCompleteCallback)
}

private fun slide(view: View, xStart: Float, xEnd: Float, yStart: Float, yEnd: Float, durationMs: Long, targetVisibility: Int, onCompleteCallback: (() -> Unit)?) {

    // RELATIVE_TO_PARENT makes each value a fraction of the parent's size, so 1F on x is one full
    // parent width.
    val animation = TranslateAnimation(Animation.RELATIVE_TO_PARENT, xStart, Animation.RELATIVE_TO_PARENT, xEnd,
        Animation.RELATIVE_TO_PARENT, yStart, Animation.RELATIVE_TO_PARENT, yEnd)
    animation.interpolator = AccelerateDecelerateInterpolator()
    animation.duration = durationMs
    // fillAfter keeps the drawing at the end offset, but the layout position never moves, which is
    // why the end listener sets visibility.
    animation.fillAfter = true
    animation.setAnimationListener(object : SimpleAnimationListener() {
        override fun onAnimationEnd(animation: Animation) {
            view.visibility = targetVisibility
            onCompleteCallback?.invoke()
        }
    })

    view.startAnimation(animation)
}

fun crossfade(disappearingView: View, appearingView: View, disappearingGone: Boolean = true, duration: Long = disappearingView.buttonAnimationDuration) {
    // Starting at alpha 0 lets the view become VISIBLE without a flash before the fade.
    appearingView.alpha = 0f
    appearingView.visibility = View.VISIBLE
    appearingView.animate().setDuration(duration).alpha(1f)
    // The listener leaves the view's animator when it has run, so later animate() calls on
    // disappearingView don't hide it again.
    disappearingView.animate().setDuration(duration).setListener(object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            disappearingView.visibility = if (disappearingGone) View.GONE else View.INVISIBLE
            disappearingView.animate().setListener(null)
        }
    }).alpha(0f)
}

fun View.collapse() {
    // Animates from the current height down to 0, and layoutParams.height stays at 0 afterwards.
    val animator = ValueAnimator.ofInt(this.height, 0)
    animator.addUpdateListener {
        val value = it.animatedValue as Int
        layoutParams.height = value
        requestLayout()
        if (value == 0) {
            visibility = View.GONE
        }
    }
    animator.interpolator = DecelerateInterpolator()
    animator.duration = resources.getInteger(R.integer.anim_medium_duration).toLong()
    animator.start()
}

fun View.expand() {
    // Measures at the parent's exact width with unbounded height to get the full content height;
    // the parent must be a View.
    val displayWidth = (parent as View).width
    measure(
        View.MeasureSpec.makeMeasureSpec(displayWidth, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    )
    // The laid-out height before expanding is where the animation starts.
    val collapsedHeight = height
    visibility = View.VISIBLE
    // Runs from the current height to the measured height.
    val animator = ValueAnimator.ofInt(collapsedHeight, measuredHeight)

    animator.addUpdateListener {
        layoutParams.height = it.animatedValue as Int
        requestLayout()
    }
    animator.interpolator = DecelerateInterpolator()
    animator.duration = resources.getInteger(R.integer.anim_medium_duration).toLong()
    animator.start()
}

fun View.flipBy(rotationAngle: Float, durationMs: Long) {
    // Pivots on the view's centre, and the turn is drawn on top of the current rotation property.
    val animation = RotateAnimation(0f, rotationAngle, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f)
    animation.interpolator = LinearInterpolator()
    animation.duration = durationMs
    animation.setAnimationListener(object : SimpleAnimationListener() {
        override fun onAnimationEnd(animation: Animation) {
            // The animation turns in the screen plane and the view keeps that rotation, modulo 360,
            // e.g. 270 + 180 stores 90.
            rotation = (rotation + rotationAngle) % 360
            // Removing the finished Animation leaves the rotation property alone holding the new
            // angle.
            clearAnimation()
        }
    })

    startAnimation(animation)
}

/**
 * Read from the integer resource on each use; shared by showAnimate, hideAnimate and crossfade.
 */
private val View.buttonAnimationDuration: Long
    get() = resources.getInteger(R.integer.anim_medium_duration).toLong()
