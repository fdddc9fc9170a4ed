/*
 * Decides when the camera rationale dialog is needed and supplies it. The check passes only if
 * camera permissions are missing and the permission utility also reports that a rationale should
 * be shown.
 */
package de.fenvonia.camerarent.permissions

import android.app.Activity
import de.fenvonia.core.fragments.CompletableDialogFragment
import de.fenvonia.core.fragments.provider.SyncDialogFragmentProvider
import de.fenvonia.core.permission.PermissionUtil

class CameraPermissionsRationaleProvider(private val permissionUtil: PermissionUtil) : SyncDialogFragmentProvider() {

    override fun shouldBeUsed(activity: Activity): Boolean {
        return !permissionUtil.hasPermissions(
                activity,
                PermissionUtil.cameraPermissions
        ) && permissionUtil.shouldShowPermissionRationale(
                activity,
                PermissionUtil.cameraPermissions
        )
    }

    /**
     * A new instance is created on each call, so a dismissed dialog is never reused.
     */
    override fun getFragment(): CompletableDialogFragment = CameraPermissionsRationaleFragment()
}
