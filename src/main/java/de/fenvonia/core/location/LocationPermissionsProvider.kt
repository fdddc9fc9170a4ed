/*
 * Requests the location permissions through the permission utility, but only when the activity
 * holds none of them. Holding any one of them is enough to skip the request. The completion
 * listener runs from the request callback, and loadData and destroy do nothing.
 */
package de.fenvonia.core.location

import android.app.Activity
import de.fenvonia.core.fragments.provider.IDialogFragmentProvider
import de.fenvonia.core.navigation.INavigationActivity
import de.fenvonia.core.permission.PermissionUtil

class LocationPermissionsProvider(private val permissionUtil: PermissionUtil) : IDialogFragmentProvider {

    override fun shouldBeUsed(activity: Activity): Boolean =
            !permissionUtil.hasAnyPermission(activity, PermissionUtil.locationPermissions)

    override fun use(navigationActivity: INavigationActivity, completionListener: () -> Unit) =
            permissionUtil.requestPermissions(navigationActivity, PermissionUtil.locationPermissions) { completionListener() }

    override fun loadData() {
        // No-Op
    }

    override fun destroy() {
        // No-Op
    }
}
