/*
 * Sends exceptions and log messages to Firebase Crashlytics only while AnalyticMode is enabled. It
 * can also report an exception as a named tracking event through whatever TrackingController Koin
 * resolves.
 */
package de.fenvonia.tracking

import android.os.Bundle

import com.google.firebase.crashlytics.FirebaseCrashlytics

import org.koin.core.component.KoinComponent
import org.koin.core.component.get

object TrackingErrorLogging : KoinComponent {

    fun logException(e: Throwable) {
        if (AnalyticMode.isEnable) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    fun logMessage(message: String) {
        if (AnalyticMode.isEnable) {
            FirebaseCrashlytics.getInstance().log(message)
        }
    }

    fun trackExceptionAsEvent(name: String, exception: Throwable) {
        // Resolved from Koin on every call and not gated by AnalyticMode; under TrackingModule's
        // binding this is the stub, so the event is dropped.
        val trackingController = get<TrackingController>()
        val params =
            Bundle()
                .apply {
                    // Only the exception's toString, its class name and message, is sent, not the
                    // stack trace.
                    putString("exception", exception.toString())
                }
        trackingController.trackEvent(name, params)
    }
}
