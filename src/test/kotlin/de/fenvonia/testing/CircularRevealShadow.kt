package de.fenvonia.testing

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewAnimationUtils
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * The host has no render thread, so a circular reveal (a RenderNodeAnimator) would never run to
 * its end under native graphics: here it is a plain animator of the same radii, which runs on the
 * app's clock and calls its listeners as the real one does. Registered in robolectric.properties.
 */
@Implements(ViewAnimationUtils::class)
class CircularRevealShadow {
    /**
     * The view and the centre are ignored: no clip changes, and only the radius runs from
     * startRadius to endRadius.
     */
    companion object {
        @JvmStatic
        @Implementation
        fun createCircularReveal(view: View, centerX: Int, centerY: Int, startRadius: Float, endRadius: Float): Animator =
            ValueAnimator.ofFloat(startRadius, endRadius)
    }
}
