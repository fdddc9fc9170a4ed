/*
 * Contract for recording named events with optional extra data and for marking the current screen
 * of an activity.
 */
package de.fenvonia.tracking

import android.app.Activity
import android.os.Bundle

interface TrackingController {

    fun trackEvent(name: String, bundle: Bundle? = null)

    fun setFragmentAsCurrentScreen(activity: Activity, name: String)
}
