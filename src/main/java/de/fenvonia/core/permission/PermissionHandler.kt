package de.fenvonia.core.permission

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.app.ActivityCompat
import de.fenvonia.core.lifecycle.ActivityLifecycleObserver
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

/**
 * Hands each permission result to the callback registered for its request code, once. The
 * callbacks die with the activity.
 */
object PermissionHandler : ActivityLifecycleObserver {
    private val requestCallbacks = mutableMapOf<Int, (Boolean) -> Unit>()
    private var lastRequestCode = 0

    /**
     * Request codes stay within the lower 16 bits, as FragmentActivity requires.
     */
    @Synchronized
    fun getUniqueRequestCode(): Int {
        lastRequestCode = (lastRequestCode + 1) and 0xffff
        return lastRequestCode
    }

    @Synchronized
    fun putRequestCallback(requestCode: Int, callback: (Boolean) -> Unit) {
        requestCallbacks[requestCode] = callback
    }

    /**
     * An empty result (the request was cancelled) counts as not granted.
     */
    fun onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
        val callback = synchronized(this) { requestCallbacks.remove(requestCode) } ?: return
        callback(grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
    }

    override fun onCreate(context: Context?, savedInstanceState: Bundle?) {}
    override fun onStart() {}
    override fun onResume() {}
    override fun onPause() {}
    override fun onStop() {}
    override fun onSaveInstanceState(outState: Bundle?) {}
    override fun onLowMemory() {}

    @Synchronized
    override fun onDestroy() {
        requestCallbacks.clear()
    }
}
