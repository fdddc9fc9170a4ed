/*
 * Chooses the rationale dialog when no location permission is held and the permission utility says
 * a rationale should be shown.
 */
package de.fenvonia.core.location

import android.app.Activity
import de.fenvonia.core.fragments.CompletableDialogFragment
import de.fenvonia.core.fragments.provider.SyncDialogFragmentProvider
import de.fenvonia.core.permission.PermissionUtil

class LocationPermissionsRationaleProvider(private val permissionUtil: PermissionUtil) : SyncDialogFragmentProvider() {

    override fun shouldBeUsed(activity: Activity): Boolean {
        val hasPermission = permissionUtil.hasAnyPermission(activity, PermissionUtil.locationPermissions)
        // The permission is checked first, so once any location permission is granted, the
        // rationale query is skipped.
        return !hasPermission && permissionUtil.shouldShowPermissionRationale(activity, PermissionUtil.locationPermissions)
    }

    override fun getFragment(): CompletableDialogFragment = LocationPermissionsRationaleFragment()
}
