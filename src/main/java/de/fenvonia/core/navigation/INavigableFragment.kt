/*
 * Navigation hooks for fragments: all have no-op or false defaults except getTrackingName, which
 * implementers must supply.
 */
package de.fenvonia.core.navigation

import android.os.Bundle
import android.view.MotionEvent

interface INavigableFragment {
    fun returnFromAllChildren(result: Bundle? = null) {}
    fun dispatchTouchEvent(ev: MotionEvent): Boolean = false
    fun onBackPressed(): Boolean = false
    fun getTrackingName(): String?
}
