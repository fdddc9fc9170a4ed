/*
 * Holds back a dialog until a subclass reports through completeLoading whether it should be shown.
 * use and completeLoading may arrive in either order; both run under the instance lock. Whichever
 * comes second either shows the fragment from getFragment or calls the completion listener at
 * once.
 */
package de.fenvonia.core.fragments.provider

import android.app.Activity
import de.fenvonia.core.fragments.CompletableDialogFragment
import de.fenvonia.core.navigation.INavigationActivity

abstract class AsyncDialogFragmentProvider : IDialogFragmentProvider {

    private var hasCompletedLoading: Boolean = false
    private var shouldBeShown: Boolean = false
    /**
     * Holds a use call that came before loading finished; cleared once acted on, or by destroy.
     */
    private var usage: Pair<INavigationActivity, () -> Unit>? = null

    /**
     * Subclasses call this when their data is ready; a pending use is resolved here, otherwise the
     * outcome waits for the next use call.
     */
    protected fun completeLoading(shouldBeShown: Boolean) {
        synchronized(this) {
            this.hasCompletedLoading = true
            this.shouldBeShown = shouldBeShown

            val pair = usage
            if (pair != null) {
                if (shouldBeShown) {
                    useInternal(pair.first, pair.second)
                    usage = null
                } else {
                    completeProvider(
                        pair.second
                    )
                }
            }
        }
    }

    abstract fun getFragment(): CompletableDialogFragment

    private fun completeProvider(function: () -> Unit) {
        destroy()
        function()
    }

    private fun useInternal(navigationActivity: INavigationActivity, function: () -> Unit) {
        val fragment = getFragment()
        // When the dialog completes, destroy runs before the caller's listener.
        fragment.setCompletionListener {
            completeProvider(function)
        }

        navigationActivity.showStartupDialog(fragment)
    }

    override fun use(navigationActivity: INavigationActivity, completionListener: () -> Unit) {
        synchronized(this) {
            if (hasCompletedLoading) {
                if (shouldBeShown) {
                    useInternal(navigationActivity, completionListener)
                } else {
                    completeProvider(completionListener)
                }
            } else {
                usage = Pair(navigationActivity, completionListener)
            }
        }
    }

    override fun destroy() {
        this.usage = null
    }

    override fun shouldBeUsed(activity: Activity): Boolean {
        return true
    }
}
