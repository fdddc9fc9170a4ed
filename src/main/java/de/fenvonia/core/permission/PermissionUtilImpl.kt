/*
 * Implements PermissionUtil by delegating to the Activity extension functions hasSelfPermissions
 * and shouldShowRequestPermissionRationaleCompat, and to INavigationActivity.requestPermissions,
 * whose results PermissionHandler routes to the callback by request code.
 */
package de.fenvonia.core.permission

import android.app.Activity
import androidx.fragment.app.Fragment
import de.fenvonia.core.navigation.INavigationActivity

class PermissionUtilImpl : PermissionUtil {

    override fun hasPermissions(fragment: Fragment, permissions: Array<out String>): Boolean {
        // A fragment that is not attached to an activity reports false instead of failing.
        return fragment.activity?.let {
            hasPermissions(it, permissions)
        } ?: false
    }

    override fun hasPermissions(activity: Activity, permissions: Array<out String>): Boolean = activity.hasSelfPermissions(*permissions)

    /**
     * Checks each permission on its own and is true once any is granted, so an empty array gives
     * false.
     */
    override fun hasAnyPermission(activity: Activity, permissions: Array<out String>) = permissions.any { activity.hasSelfPermissions(it) }

    override fun shouldShowPermissionRationale(activity: Activity, permissions: Array<out String>) = activity.shouldShowRequestPermissionRationaleCompat(*permissions)

    override fun requestPermissions(activity: INavigationActivity, permissions: Array<out String>, callback: ((Boolean) -> Unit)?) {
        // The callback gets true only if the result is non-empty and every permission is granted.
        activity.requestPermissions(permissions, callback)
    }
}
