/*
 * Reports internet connectivity changes to a caller's boolean callback by registering an Android
 * NetworkCallback for networks that have the internet capability. setupNetworkCallback builds the
 * callback, stores it in networkCallback and registers it. unregisterNetworkCallback unregisters
 * that stored instance and then clears it, so setup must come first and the stored reference is
 * the only handle for undoing it.
 */
package de.fenvonia.search.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.ConnectivityManager.NetworkCallback
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest

import de.fenvonia.core.util.NetworkUtils

import timber.log.Timber

class LiveNetworkCallbackSetup(private val context: Context) : NetworkCallbackSetup {
    private val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    private var networkCallback: NetworkCallback? = null

    override fun setupNetworkCallback(callback: (Boolean) -> Unit) {
        networkCallback = object : NetworkCallback() {
            override fun onAvailable(network: Network) {
                // The network argument is ignored; the value passed on is whatever
                // NetworkUtils.isNetworkAvailable returns for the context, both here and in
                // onLost.
                callback(NetworkUtils.isNetworkAvailable(context))
            }

            override fun onLost(network: Network) {
                callback(NetworkUtils.isNetworkAvailable(context))
            }
        }
        val networkRequest = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()
        connectivityManager.registerNetworkCallback(
            networkRequest,
            networkCallback!!
        )
    }

    override fun unregisterNetworkCallback() {
        networkCallback?.let {
            try {
                connectivityManager.unregisterNetworkCallback(it)
            } catch (e: IllegalArgumentException) {
                Timber.e(e)
            } finally {
                // Cleared in finally, so a later unregister call does nothing even after a failed
                // attempt.
                networkCallback = null
            }
        }
    }
}
