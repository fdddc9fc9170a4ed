/*
 * Supplies empty start and repeat callbacks, so subclasses need only implement onAnimationEnd.
 */
package de.fenvonia.core.util

import android.view.animation.Animation

abstract class SimpleAnimationListener : Animation.AnimationListener {

    /**
     * {@inheritDoc}
     */
    override fun onAnimationStart(animation: Animation?) {}

    /**
     * {@inheritDoc}
     */
    override fun onAnimationRepeat(animation: Animation?) {}
}
