package de.fenvonia.core.permission

import android.app.Activity
import androidx.core.app.ActivityCompat
import de.fenvonia.core.navigation.INavigationActivity
import permissions.dispatcher.PermissionUtils

/**
 * True if a rationale should be shown for any of the given permissions.
 */
fun Activity.shouldShowRequestPermissionRationaleCompat(vararg permissions: String): Boolean =
        PermissionUtils.shouldShowRequestPermissionRationale(this, *permissions)

fun Activity.hasSelfPermissions(vararg permissions: String): Boolean =
        PermissionUtils.hasSelfPermissions(this, *permissions)

/**
 * Requests the given permissions with a unique request code and registers [callback] for the result.
 * If the receiver is no [Activity], [callback] is invoked with `false` right away.
 */
internal fun INavigationActivity.requestPermissions(permissions: Array<out String>, callback: ((Boolean) -> Unit)?) {
    val activity = this as? Activity
    if (activity == null) {
        callback?.invoke(/* granted = */ false)
        return
    }
    val requestCode = PermissionHandler.getUniqueRequestCode()
    // Without a callback nothing is registered, so the result for this request code is never
    // delivered to anyone.
    if (callback != null) {
        PermissionHandler.putRequestCallback(requestCode, callback)
    }

    // Each request gets a fresh code so concurrent requests keep their own callbacks apart.
    ActivityCompat.requestPermissions(activity, permissions, requestCode)
}
