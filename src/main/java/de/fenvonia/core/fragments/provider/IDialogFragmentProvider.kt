/*
 * Contract for a dialog source that is checked, loaded, shown with a completion callback, then
 * released.
 */
package de.fenvonia.core.fragments.provider

import android.app.Activity
import de.fenvonia.core.navigation.INavigationActivity

interface IDialogFragmentProvider {

    fun shouldBeUsed(activity: Activity): Boolean

    fun loadData()

    fun use(navigationActivity: INavigationActivity, completionListener: () -> Unit)

    fun destroy()
}
