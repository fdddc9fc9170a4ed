package de.fenvonia.navigation

import android.content.Context
import android.view.View
import android.view.inputmethod.BaseInputConnection
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * Lifecycle callback handler for fragments that dumps focus when a fragment is paused.
 */
class FragmentNavigationObserver : FragmentManager.FragmentLifecycleCallbacks() {
    /**
     * Focus is dumped before the default pause handling. A fragment with no context is skipped.
     */
    override fun onFragmentPaused(fm: FragmentManager, f: Fragment) {
        f.context?.let { dumpFocus(it) }
        super.onFragmentPaused(fm, f)
    }

    /**
     * Creates dummy view and input connection.
     */
    private fun dumpFocus(context: Context) {
        val dummyView = View(context)
        BaseInputConnection(dummyView, false)
    }
}
