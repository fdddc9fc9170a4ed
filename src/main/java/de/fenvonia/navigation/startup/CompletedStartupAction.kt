package de.fenvonia.navigation.startup

import android.os.Bundle

import androidx.fragment.app.Fragment

import de.fenvonia.core.navigation.IStartupAction

/**
 * Terminal startup action: every callback is a no-op and restore always reports success.
 */
internal class CompletedStartupAction : IStartupAction {
    override fun action() {
        // Nothing to do
    }

    /**
     * Returning true means restoring needs no further startup work.
     */
    override fun restore(fragment: Fragment?): Boolean {
        // Nothing to do, but it was restored
        return true
    }

    override fun save(outState: Bundle) {
        // Nothing to do
    }

    override fun destroy() {
        // Nothing to do anymore
    }
}
