/*
 * Forwards a click only when its LimitHolder allows; several listeners sharing one LimitHolder
 * through the internal constructor are throttled together.
 */
package de.fenvonia.core.util

import android.view.View

class SharedLimitedOnClickListener internal constructor(
    private val limitHolder: LimitHolder,
    private val listener: (View) -> Unit
) : View.OnClickListener {

    constructor(interval: Long, listener: (View) -> Unit) :
            this(LimitHolder(interval), listener)

    override fun onClick(view: View) {
        if (limitHolder.canClick()) {
            listener.invoke(view)
        }
    }
}
