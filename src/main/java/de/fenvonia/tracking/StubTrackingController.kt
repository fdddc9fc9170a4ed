/*
 * TrackingController that ignores every call, so events and screen names go nowhere;
 * TrackingModule binds it as the controller.
 */
package de.fenvonia.tracking

import android.app.Activity
import android.os.Bundle

object StubTrackingController : TrackingController {

    override fun trackEvent(name: String, bundle: Bundle?) {
    }

    override fun setFragmentAsCurrentScreen(activity: Activity, name: String) {
    }
}
