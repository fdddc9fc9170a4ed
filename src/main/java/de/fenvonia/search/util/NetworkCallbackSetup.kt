/*
 * Contract for starting connectivity reporting to a boolean callback and for stopping it again.
 */
package de.fenvonia.search.util

interface NetworkCallbackSetup {
    fun setupNetworkCallback(callback: (Boolean) -> Unit)
    fun unregisterNetworkCallback()
}
