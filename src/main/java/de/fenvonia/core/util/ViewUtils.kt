/*
 * Extension helpers for views. They attach click listeners built from a limit read from resources,
 * and scroll a ScrollView down to a view when that view gains focus. They also register a
 * global-layout callback on a fragment's view.
 */
package de.fenvonia.core.util

import android.content.res.Resources
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ScrollView
import androidx.annotation.IntegerRes
import androidx.fragment.app.Fragment
import de.fenvonia.core.R

fun View.setLimitedOnClickListener(
    limit: Long = resources.getInteger(R.integer.user_click_limit).toLong(),
    onClickListener: (v: View) -> Unit
) {
    this.setOnClickListener(
        SharedLimitedOnClickListener(
            limit,
            onClickListener
        )
    )
}

fun Resources.getSharedLimit(
    @IntegerRes limit: Int = R.integer.user_click_limit
): LimitHolder {
    return LimitHolder(getInteger(limit).toLong())
}

/**
 * The holder passed in is returned unchanged. Passing it into later calls gives those views one
 * shared holder.
 */
fun View.setSharedLimitedOnClickListener(
    limitHolder: LimitHolder = resources.getSharedLimit(),
    listener: (v: View) -> Unit
): LimitHolder {
    this.setOnClickListener(
        SharedLimitedOnClickListener(
            limitHolder,
            listener
        )
    )
    return limitHolder
}

fun View.focusScrollListener(scrollView: ScrollView) {
    // Replaces any focus change listener already set on this view.
    this.setOnFocusChangeListener { v, hasFocus ->
        if (hasFocus) {
            scrollView.scrollToView(v)
        }
    }
}

fun ScrollView.scrollToView(targetView: View) {
    val loc = IntArray(2)
    targetView.getLocationInWindow(loc)
    val scrollLoc = IntArray(2)
    getLocationInWindow(scrollLoc)
    // Only scrolls down: a view at or above the current scroll offset is left where it is. The
    // window coordinates become the view's offset inside the scroll content.
    val contentY = loc[1] - scrollLoc[1] + scrollY
    // Example: a view at window y 900, a scroll view at window y 100 and a scrollY of 300 give a
    // contentY of 1100, so it scrolls to 1100.
    if (contentY > this.scrollY) {
        this.smoothScrollTo(0, contentY)
    }
}

fun Fragment.addLayoutListener(
    callBack: () -> Unit
): ViewTreeObserver.OnGlobalLayoutListener {
    val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        callBack.invoke()
    }
    // With no fragment view, nothing is registered but the listener is still returned. Once
    // registered, it fires on every layout pass until removed.
    view?.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)
    return layoutListener
}
