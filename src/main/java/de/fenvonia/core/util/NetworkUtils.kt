/*
 * Checks whether the device has a usable connection and opens system screens for turning
 * connections on. From Android M on, the active network must report NET_CAPABILITY_INTERNET;
 * before that, only an active Wi-Fi or mobile connection counts. Any missing active network or
 * capabilities gives false at once.
 */
package de.fenvonia.core.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.provider.Settings
import android.widget.Toast
import androidx.core.app.ActivityCompat
import de.fenvonia.core.R

class NetworkUtils {
    companion object {
        fun isNetworkAvailable(context: Context): Boolean {
            var result = false
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val network = connectivityManager.activeNetwork ?: return false
                val networkCapabilities =
                    connectivityManager.getNetworkCapabilities(network) ?: return false
                result = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            } else {
                val activeNetwork = connectivityManager.activeNetworkInfo ?: return false
                result = when (activeNetwork.type) {
                    ConnectivityManager.TYPE_WIFI -> true
                    ConnectivityManager.TYPE_MOBILE -> true
                    else -> false
                }
            }
            return result
        }

        fun enableNetworkConnections(context: Context) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val panelIntent = Intent(Settings.Panel.ACTION_INTERNET_CONNECTIVITY)
                // The cast throws unless context is an Activity; request code 545 lets that
                // Activity recognize the panel's result in onActivityResult.
                ActivityCompat.startActivityForResult(context as Activity, panelIntent, 545, null)
            } else {
                // Below Android Q this tries wireless settings, then general settings, and shows a
                // toast if neither screen can be opened.
                try {
                    context.startActivity(Intent(Settings.ACTION_WIRELESS_SETTINGS))
                } catch (e: ActivityNotFoundException) {
                    try {
                        context.startActivity(Intent(Settings.ACTION_SETTINGS))
                    } catch (e: ActivityNotFoundException) {
                        Toast.makeText(context, R.string.settings_not_found, Toast.LENGTH_LONG)
                            .show()
                    }
                }
            }
        }
    }
}
