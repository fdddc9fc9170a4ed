package de.fenvonia.core.log

import android.util.Log
import de.fenvonia.tracking.TrackingErrorLogging
import org.koin.core.logger.Level
import org.koin.core.logger.Logger
import timber.log.Timber

/**
 * Routes Koin and Timber output to logcat and forwards errors to tracking.
 */
object DebugLogging {
    /**
     * At ERROR: below it, Koin 3.1 times its work with kotlin.time classes that the Kotlin runtime
     * of this build no longer has in that form.
     */
    fun getKoinLogger() = object : Logger(Level.ERROR) {
        override fun log(level: Level, msg: String) {
            // Koin has more levels than DEBUG and ERROR; every other level is logged at INFO
            // priority.
            val priority = when (level) {
                Level.DEBUG -> Log.DEBUG
                Level.ERROR -> Log.ERROR
                else -> Log.INFO
            }
            Timber.log(priority, msg)
        }
    }

    fun setupTimber() {
        Timber.plant(object : Timber.DebugTree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
                super.log(priority, tag, message, t)
                if (t != null) {
                    TrackingErrorLogging.logException(t)
                }
                // A thrown error also gets its message sent here, so one error-level log with a
                // throwable is reported twice.
                if (priority >= Log.ERROR) {
                    TrackingErrorLogging.logMessage(message)
                }
            }
        })
    }
}
