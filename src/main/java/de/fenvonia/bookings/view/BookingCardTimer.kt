/*
 * Runs registered actions once per second on a Handler bound to the creating thread's looper. The
 * Runnable invokes every stored action under the instance lock and then reposts itself.
 * Registering an action does not start ticking; startUpdating does, and the ticking continues
 * until stopUpdating removes the pending post.
 */
package de.fenvonia.bookings.view

import android.os.Handler
import de.fenvonia.core.util.removeFirstIf
import java.util.LinkedList

class BookingCardTimer {

    private val timeUpdateIntervalMs = 1000L
    private val handler: Handler = Handler()
    private var updatingActions = LinkedList<Pair<Any, () -> Unit>>()

    private var runnable = Runnable {
        synchronized(this@BookingCardTimer) {
            updatingActions.forEach {
                it.second()
            }
        }

        postTimeUpdate()
    }

    private fun postTimeUpdate() {
        handler.postDelayed(runnable, timeUpdateIntervalMs)
    }

    fun cancelTimers() {
        synchronized(this) {
            updatingActions.clear()
        }
    }

    fun cancelTimer(identifier: Any) {
        synchronized(this) {
            updatingActions.removeFirstIf {
                // Uses reference identity, so an equal but distinct key does not match.
                it.first === identifier
            }
        }
    }

    fun startTimer(identifier: Any, action: () -> Unit) {
        synchronized(this) {
            updatingActions.add(Pair(identifier, action))
        }
    }

    fun stopUpdating() {
        handler.removeCallbacksAndMessages(null)
    }

    fun startUpdating() {
        // Clearing first keeps repeated calls from stacking several self-reposting loops.
        stopUpdating()
        postTimeUpdate()
    }
}
