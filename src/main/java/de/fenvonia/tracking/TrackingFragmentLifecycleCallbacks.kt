/*
 * Watches fragments as they resume and tells the TrackingController which screen is current, using
 * the caller's function to name each fragment. The controller is injected lazily from Koin through
 * the activity, so it is resolved on the first resume and not at construction.
 */
package de.fenvonia.tracking

import android.app.Activity

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import org.koin.android.ext.android.inject

public class TrackingFragmentLifecycleCallbacks(
    private val activity: Activity,
    private val getFragmentName: (Fragment) -> String?
) : FragmentManager.FragmentLifecycleCallbacks() {

    private val trackingController by activity.inject<TrackingController>()

    override fun onFragmentResumed(fragmentManager: FragmentManager, fragment: Fragment) {
        super.onFragmentResumed(fragmentManager, fragment)
        // A null name means the fragment is not tracked, and nothing is reported.
        val screenName = getFragmentName(fragment) ?: return
        trackingController.setFragmentAsCurrentScreen(activity, screenName)
    }
}
