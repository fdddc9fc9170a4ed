/*
 * Turns raw touch events on a view into move, click, swipe and no-swipe callbacks for subclasses.
 * ACTION_DOWN stores the start point and presses the view when its background is a ripple, and
 * every later event is measured against that point, so a gesture must begin with a down.
 * Horizontal moves over 10 px are streamed to onMove, and up or cancel picks exactly one final
 * callback.
 */
package de.fenvonia.tutorial.listeners

import android.graphics.drawable.RippleDrawable
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

/**
 * Touch listener for swipe events.
 */
abstract class OnSwipeTouchListener : View.OnTouchListener {

    private var startX = 0f
    private var startY = 0f

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val ripple = v.background as? RippleDrawable
        // These are the ids of the x and y attributes, not the touch point, so every event moves
        // the ripple hotspot far off any real coordinate.
        ripple?.setHotspot(android.R.attr.x.toFloat(), android.R.attr.y.toFloat())

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                ripple?.apply { v.isPressed = true }
                startX = event.x
                startY = event.y
            }
            MotionEvent.ACTION_MOVE -> {
                if (abs(event.x - startX) > 10) {
                    onMove(startX, event.x)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                ripple?.apply { v.isPressed = false }
                val endX = event.x
                val endY = event.y
                if (isAClick(startX, endX, startY, endY)) {
                    onClickDetected()
                } else if (abs(event.x - startX) < 300) {
                    onNoSwipeDetected()
                } else if (event.x < startX) {
                    onSwipeLeft()
                } else {
                    onSwipeRight()
                }
            }
        }
        // Consuming every event keeps the whole gesture coming here, and the view's own touch
        // handling does not run.
        return true
    }

    private fun isAClick(startX: Float, endX: Float, startY: Float, endY: Float): Boolean {
        val differenceX = abs(startX - endX)
        val differenceY = abs(startY - endY)
        return !(differenceX > 10 || differenceY > 10)
    }

    abstract fun onMove(fromX: Float, toX: Float)

    open fun onClickDetected() {}

    abstract fun onSwipeLeft()

    abstract fun onSwipeRight()

    abstract fun onNoSwipeDetected()
}
