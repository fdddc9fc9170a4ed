/*
 * Puts permission checks, rationale checks and callback-based permission requests behind one
 * interface. It also offers shared permission groups, so callers check and request the same sets.
 */
package de.fenvonia.core.permission

import android.Manifest
import android.app.Activity
import androidx.fragment.app.Fragment
import de.fenvonia.core.navigation.INavigationActivity

interface PermissionUtil {
    fun hasPermissions(fragment: Fragment, permissions: Array<out String>): Boolean
    fun hasPermissions(activity: Activity, permissions: Array<out String>): Boolean
    fun hasAnyPermission(activity: Activity, permissions: Array<out String>): Boolean
    fun shouldShowPermissionRationale(activity: Activity, permissions: Array<out String>): Boolean

    /**
     * The callback may be null, in which case the request is still made but its result is dropped.
     */
    fun requestPermissions(activity: INavigationActivity, permissions: Array<out String>, callback: ((Boolean) -> Unit)?)

    companion object {
        // Holds fine and coarse location together: hasPermissions needs both, while
        // hasAnyPermission accepts either.
        val locationPermissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION,
                                          Manifest.permission.ACCESS_COARSE_LOCATION)

        val cameraPermissions = arrayOf(Manifest.permission.CAMERA)
    }
}
