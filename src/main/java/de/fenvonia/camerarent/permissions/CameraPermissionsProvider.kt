/*
 * Acts as the dialog step that asks for camera access. It applies only while camera permissions
 * are missing, and use() requests them, calling the completion listener from the request's
 * callback. It loads and releases nothing.
 */
package de.fenvonia.camerarent.permissions

import android.app.Activity
import de.fenvonia.core.fragments.provider.IDialogFragmentProvider
import de.fenvonia.core.navigation.INavigationActivity
import de.fenvonia.core.permission.PermissionUtil

class CameraPermissionsProvider(private val permissionUtil: PermissionUtil) : IDialogFragmentProvider {

    override fun shouldBeUsed(activity: Activity): Boolean = !permissionUtil.hasPermissions(
            activity, PermissionUtil.cameraPermissions
    )

    override fun use(navigationActivity: INavigationActivity, completionListener: () -> Unit) {
        permissionUtil.requestPermissions(
                navigationActivity,
                PermissionUtil.cameraPermissions
        ) {
            // The callback's argument is not inspected, so the listener is signalled the same way
            // however the callback is invoked.
            completionListener()
        }
    }

    override fun loadData() {
    }

    override fun destroy() {
    }

}
