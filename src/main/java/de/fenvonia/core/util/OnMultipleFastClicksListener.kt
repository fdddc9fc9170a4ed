/*
 * Calls onMultipleFastClick when numberOfClicks clicks arrive with each gap at most
 * clickTimeMaxInterval ms; a longer gap restarts at 1. With 3 and 500, gaps of 300 and 400 fire on
 * the third click, and only once per streak.
 */
package de.fenvonia.core.util

import android.os.SystemClock
import android.view.View

abstract class OnMultipleFastClicksListener protected constructor(
    private val numberOfClicks: Int,
    private val clickTimeMaxInterval: Long
) : View.OnClickListener {

    private var clickCounter = 0
    private var lastClickTime: Long = 0

    override fun onClick(v: View) {
        val eventTime = SystemClock.uptimeMillis()

        if (eventTime - lastClickTime > clickTimeMaxInterval) {
            clickCounter = 1
        } else {
            clickCounter++

            if (clickCounter == numberOfClicks) {
                onMultipleFastClick()
            }
        }

        lastClickTime = eventTime
    }

    abstract fun onMultipleFastClick()
}
