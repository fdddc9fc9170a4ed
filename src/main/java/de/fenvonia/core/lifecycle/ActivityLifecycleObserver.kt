/*
 * Callbacks mirroring the activity lifecycle; only onCreateBackground has an empty default, so
 * implementers may skip it.
 */
package de.fenvonia.core.lifecycle

import android.content.Context
import android.os.Bundle

interface ActivityLifecycleObserver {
    fun onCreateBackground(context: Context?) {
    }

    fun onCreate(context: Context?, savedInstanceState: Bundle?)
    fun onStart()
    fun onResume()
    fun onPause()
    fun onStop()
    fun onSaveInstanceState(outState: Bundle?)
    fun onDestroy()
    fun onLowMemory()
}
