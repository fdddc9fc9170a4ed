/*
 * Runs the in-app dialog providers one by one, skipping any whose shouldBeUsed check fails and
 * invoking completionAction once none remain. Each provider's use callback re-enters action, so
 * the chain only advances when the current dialog finishes, and the position survives recreation
 * through the saved bundle.
 */
package de.fenvonia.navigation.startup

import android.app.Activity
import android.os.Bundle

import androidx.fragment.app.Fragment

import de.fenvonia.core.fragments.provider.IDialogFragmentProvider
import de.fenvonia.core.navigation.INavigationActivity
import de.fenvonia.core.navigation.IStartupAction

internal class DialogsStartupAction(
        savedInstanceState: Bundle?,
        private var inAppProviders: Array<Lazy<IDialogFragmentProvider>>
) : IStartupAction {

    /**
     * The restored value is clamped to at least -1, so the first increment in
     * nextInAppDialogProvider lands on index 0.
     */
    private var inAppIndex: Int =
            Math.max(savedInstanceState?.getInt(KEY_INAPP) ?: -1, -1)

    private var currentFragmentProvider: IDialogFragmentProvider? = null
    var navigationActivity: INavigationActivity? = null
    var completionAction: (() -> Unit)? = null

    override fun save(outState: Bundle) {
        // Stores one less than the position so that after recreation the next increment re-selects
        // the provider that was showing: index 2 is saved as 1 and then advanced back to 2.
        outState.putInt(KEY_INAPP, inAppIndex - 1)
    }

    override fun destroy() {
        completionAction = null
        this.navigationActivity = null

        // Destroy current provider if there is one
        currentFragmentProvider?.destroy()
        currentFragmentProvider = null
    }

    override fun action() {
        // Decide how to proceed
        var fragmentProvider: IDialogFragmentProvider? = null
        var isAbleToUse = false
        // Skip invalid fragments
        while (!isAbleToUse) {
            fragmentProvider = nextInAppDialogProvider() ?: run {
                completionAction?.invoke()
                return
            }
            // Leaves action without showing anything when navigationActivity is not an Activity.
            isAbleToUse = fragmentProvider
                    .shouldBeUsed(navigationActivity as? Activity ?: return)
        }

        currentFragmentProvider = fragmentProvider

        navigationActivity?.apply {
            fragmentProvider!!.use(this) {
                // On complete, jump to new action
                this@DialogsStartupAction.action()
            }
        }
    }

    private fun nextInAppDialogProvider(): IDialogFragmentProvider? {
        inAppIndex += 1
        // Clamping to the size stops the index from growing on repeated calls past the end.
        if (inAppIndex >= inAppProviders.size) {
            // Mark this as last
            inAppIndex = inAppProviders.size
            return null
        }
        return inAppProviders[inAppIndex].value
    }

    override fun restore(fragment: Fragment?): Boolean {
        return false
    }

    companion object {
        private const val KEY_INAPP = "navigation.startup.inapp"
    }
}
